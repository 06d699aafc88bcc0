/*
 * Fetches the PDF named in the host activity's intent into the cache directory, reusing a cached
 * copy when one exists. It then shows the file one page at a time as a bitmap in an ImageView,
 * with previous and next buttons. The download runs on a one-shot single-thread executor and hands
 * its result back through runOnUiThread. PdfRenderer needs API 21, so on older devices nothing is
 * rendered. The descriptor, renderer, open page, index and count are shared state: openRenderer
 * sets them, showPage moves through them, and onDestroy closes them.
 */
package com.calnelio.one.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.main.BaseFragment;

import com.calnelio.one.R;
import com.calnelio.one.reduce.CreateMachineReduceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.common.AppUtils;

public class PDFWebViewFragment extends BaseFragment {
    private ImageView pageView;
    private Button nextButton;
    private Button prevButton;
    private Button reduceButton;
    /**
     * The descriptor, renderer and current page stay open while the fragment shows the file and
     * are closed in onDestroy.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page currentPage;
    private int pageIndex = 0; // 当前显示的页面索引
    /**
     * Stays 0 until openRenderer runs, so any call to showPage before a file is open fails the
     * range check and does nothing.
     */
    private int pageCount; // PDF页面总数
    View rootView;

    /**
     * Rendering needs API 21; on older devices the file is only logged about. A file that does not
     * open as a PDF is deleted, so the next visit downloads it again, and an error is shown.
     */
    private void openPdf(File localPdfFile){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                openRenderer(localPdfFile);

            } else {
                logDebug("该设备版本不支持预览功能!");
            }
        } catch (IOException e) {
            localPdfFile.delete();
            showServiceError(e);
        }
    }

    /**
     * Runs when the server answers with a non-success status. The file is left untouched, so a
     * later visit tries the download again.
     */
    private void showDownloadFailure(Response response) {
        Toast.makeText(getContext(), "暂无法预览，请稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logDebug("文件下载失败： " + response.message());
    }

    private void showServiceError(Exception e) {
        Toast.makeText(getContext(), "服务异常，请稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logDebug("文件下载失败： " + e.getMessage());
    }

    /**
     * Runs on the executor's worker thread and blocks on the network call. Every outcome that
     * shows a toast or touches views is passed to runOnUiThread rather than run on this thread.
     */
    private void downloadFile(String srcUrl, File localPdfFile, ExecutorService executorService) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(srcUrl).build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // The body goes to a ".part" file that takes the real name only when complete, so a
                // broken download is never taken for the cached PDF.
                File partFile = new File(localPdfFile.getPath() + ".part");
                try (InputStream is = response.body().byteStream();
                     OutputStream os = new FileOutputStream(partFile)) {
                    // Copies in 2048-byte chunks and writes only the count actually read, since
                    // the last read is usually shorter; read returns -1 at end of stream.
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }

                    os.flush();
                    logDebug("缓存到本地： " + localPdfFile.getAbsolutePath());
                }
                // Renamed only after the inner try has closed the stream, so the whole body is on
                // disk first.
                partFile.renameTo(localPdfFile);

                runOnUiThread(() -> openPdf(localPdfFile));
                logDebug("下载任务执行完成： " + localPdfFile.getAbsolutePath());
            } else {

                runOnUiThread(() -> showDownloadFailure(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showServiceError(e));
        } finally {
            // The executor is made for this single download, so shutting it down here, whatever
            // the outcome, lets its thread end.
            executorService.shutdown();
        }
    }

    private void startDownload(ExecutorService executorService, String srcUrl, File localPdfFile) {
        // The executor is handed into the task so that the task can shut the executor down when it
        // finishes.
        executorService.execute(() -> downloadFile(srcUrl, localPdfFile, executorService));
    }

    /**
     * Each call creates its own single-thread executor, and the download is queued from the UI
     * thread.
     */
    public void downloadAndOpen(String srcUrl, File localPdfFile) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        getActivity().runOnUiThread(() -> startDownload(executorService, srcUrl, localPdfFile));
    }


    /**
     * Bounds are left to showPage: on page 0 this asks for index -1, which is ignored and leaves
     * the buttons as they are.
     */
    private void showPreviousPage(View v) {
        showPage(pageIndex - 1);
    }


    private void showNextPage(View v) {
        showPage(pageIndex + 1);
    }

    /**
     * A file that is not a valid PDF makes the PdfRenderer constructor throw IOException. openPdf
     * catches that and deletes the file, while onCreateView catches it and shows a toast.
     */
    private void openRenderer(File file) throws IOException {
        // 初始化PdfRenderer
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(fileDescriptor);
        pageCount = pdfRenderer.getPageCount();

        showPage(0); // 显示第一页
    }

    private void showPage(int index) {
        // Example: with 5 pages, only indexes 0 to 4 pass; anything else leaves the current page
        // on screen.
        if (0 <= index && index < pageCount) {
            // PdfRenderer allows only one open page at a time, so the previous page must be closed
            // before the next one opens.
            if (currentPage != null) {
                currentPage.close(); // 关闭之前的页面
            }
            currentPage = pdfRenderer.openPage(index); // 打开新的页面
            pageIndex = index;

            // 创建Bitmap对象，宽度为屏幕宽度，高度按页面比例
            float scale = (float) getResources().getDisplayMetrics().widthPixels / currentPage.getWidth();
            float viewWidth = scale * currentPage.getWidth();
            float viewHeight = scale * currentPage.getHeight();
            Bitmap bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);

            // 将页面内容添加到Bitmap对象中
            currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // 显示Bitmap对象到ImageView中
            pageView.setImageBitmap(bitmap);

            // On the first page, previous is disabled; on the last page (index pageCount - 1),
            // next is disabled; a one-page file disables both.
            prevButton.setEnabled(pageIndex > 0); // 更新上一页按钮状态
            nextButton.setEnabled(pageIndex < pageCount - 1); // 更新下一页按钮状态

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the file is opened, because openRenderer calls showPage,
        // which writes to pageView and both buttons.
        rootView = inflater.inflate(R.layout.fragment_machine_reduce_preview, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // 初始化视图
        pageView = rootView.findViewById(R.id.pdf_page_view);
        prevButton = rootView.findViewById(R.id.pdf_prev_button);
        nextButton = rootView.findViewById(R.id.pdf_next_button);
        reduceButton = rootView.findViewById(R.id.pdf_machine_reduce);

        // Only the cached-file path can throw here, because a download reports its own errors
        // through showServiceError.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 远程文件
                String srcUrl = getActivity().getIntent().getStringExtra("result");
                String fileName = getActivity().getIntent().getStringExtra("fileName");
                File localPdfFile = new File(getActivity().getCacheDir(), fileName);
                // An existing file is complete: a download writes it under its name only once
                // finished.
                if (!localPdfFile.exists()) {
                    downloadAndOpen(srcUrl, localPdfFile);
                } else {
                    openRenderer(localPdfFile);
                }

            } else {
                Toast.makeText(getContext(), "没有找到支持PDF的应用", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error loading PDF", Toast.LENGTH_SHORT).show();
        }

        // The page buttons get click handlers only where PdfRenderer exists. On older devices they
        // stay inert and a second toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prevButton.setOnClickListener(v -> showPreviousPage(v));
            nextButton.setOnClickListener(v -> showNextPage(v));
        } else {
            Toast.makeText(getContext(), "没有找到支持PDF的应用", Toast.LENGTH_SHORT).show();
        }

        // 降重
        reduceButton.setOnClickListener(new View.OnClickListener() {
            // Passes along the id extra from the host activity's intent, so the reduction screen
            // works on the same report.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CreateMachineReduceActivity.class);
                intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
                PDFWebViewFragment.this.startActivity(intent);
            }
        });

        // The button is wired first and then hidden when reduction is turned off, so it never
        // shows in that case.
        if(!AppUtils.isReduceEnabled(getContext())){
            reduceButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the reduction screen counts as another view.
        logOperation("pv_ps_报告_预览报告");
    }

    /**
     * Closes in dependency order: the page, then the renderer, then the descriptor. The null
     * checks cover the cases where no file was ever opened, such as an unfinished or failed
     * download or a device below API 21.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (currentPage != null) {
            currentPage.close();
        }

        if (pdfRenderer != null) {
            pdfRenderer.close();
        }

        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLogTag() {
        return PDFWebViewFragment.class.getName();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }
}
