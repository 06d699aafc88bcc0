/*
 * Lets the user pick a Word document, enter a title and an author, and upload them as a multipart
 * form to create a check order. onCreateView inflates the layout; initViews and initListeners then
 * bind the views and the clear, pick and upload actions, and register the picker launcher. The
 * chosen Uri is kept in selectedUri, which the clear, pick and upload handlers share. Uploading
 * copies the file into the cache directory, checks its size and extension, then sends it with
 * OkHttp. The callbacks move to the UI thread to open a result screen or restore the upload
 * button.
 */
package com.calnelio.one.create;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.calnelio.one.R;
import com.calnelio.one.base.CheckSuccessActivity;
import com.calnelio.one.one.NoAvalibleTipsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConstants;
import app.common.AppUtils;
import app.main.BaseFragment;
import app.util.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CreateFileCheckFragment extends BaseFragment {
  private static final String SUBMIT_URL = AppConstants.baseUrl + "v5/one/checkOrder/file/create?";

  /**
   * Only indices 0 and 1 are reached here, because inputViews holds just the title and author
   * views.
   */
  String[] tipMessages = new String[] { "请输入或粘贴您的论文题目!", "请输入或粘贴您的作者的名字!",
      "请输入或粘贴您的查重内容!" };
  TextView errorView;
  TextView titleInput;
  TextView authorInput;
  Button goodReviewButton;
  TextView[] inputViews;
  TextView pickArea;
  TextView clearButton;
  String filePath;
  private ActivityResultLauncher<Intent> filePickerLauncher;
  private Uri selectedUri;
  View rootView;
  View uploadPlaceholder;
  TextView fileNameView;
  LinearLayout pickLayout;
  Button uploadButton;

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public String getLogTag() {
    return CreateFileCheckFragment.class.getName();
  }

  @Override
  public void onResume() {
    super.onResume();
    logOperation("pv_ps_新建文档查重");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);

  }

  public void initViews() {
    errorView = (TextView) rootView.findViewById(R.id.tips);
    clearButton = (TextView) rootView.findViewById(R.id.clear_btn);
    clearButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Clearing only drops the Uri and restores the empty pick area; any cached copy already
        // written stays in the cache directory.
        selectedUri = null;
        uploadPlaceholder.setVisibility(View.VISIBLE);
        pickArea.setBackgroundResource(R.drawable.dash_dash);
        fileNameView.setText("");
        fileNameView.setVisibility(View.VISIBLE);
        errorView.setText("");
        clearButton.setVisibility(View.GONE);
      }
    });
    goodReviewButton = (Button) rootView.findViewById(R.id.moreServe);
    goodReviewButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
        intent.putExtra(AppConstants.logInfoKey, "pv_ps_文档查重_新建页底部(好评截图)");
        startActivity(intent);
      }
    });

    titleInput = (TextView) rootView.findViewById(R.id.titlepaper);
    authorInput = (TextView) rootView.findViewById(R.id.author_name);
    inputViews = new TextView[] { titleInput, authorInput };
  }

  private boolean validateInputs() {
    for (int i = 0; i < inputViews.length; i++) {
      TextView textView = inputViews[i];
      if (textView.getText() == null || StringUtils.isBlank(inputViews[i].getText().toString())) {
        errorView.setText(tipMessages[i]);
        errorView.setVisibility(View.VISIBLE);
        return false;
      }
    }

    return true;
  }

  /**
   * For content Uris, the provider's DISPLAY_NAME column gives the name the user sees, such as
   * "thesis.docx". When that column is absent or the query returns no row, the last path segment
   * of the Uri is used instead.
   */
  private String getFileName(Uri uri) {
    String result = null;
    if (uri.getScheme().equals("content")) {
      try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
        if (cursor != null && cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
          if (index >= 0) {
            result = cursor.getString(index);
          }
        }
      }
    }
    if (result == null) {
      result = uri.getLastPathSegment();
    }
    return result;
  }

  /**
   * Returns the absolute path of a copy of the document in the app cache directory, named by
   * getFileName, or null when any IOException occurs. An existing file with the same name is
   * overwritten.
   */
  private String copyToCache(Uri uri) {
    try {
      String fileName = getFileName(uri);
      File cacheDir = getActivity().getCacheDir();
      File out = new File(cacheDir, fileName);
      // Comparing canonical paths rejects a name that would resolve outside the cache directory,
      // such as one containing "../". The IOException thrown here ends in the null return.
      if (!out.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
        throw new IOException("Invalid file name: " + fileName);
      }
      try (InputStream is = getActivity().getContentResolver().openInputStream(uri);
           FileOutputStream os = new FileOutputStream(out)) {
        // Copies in 1024-byte chunks until read reports no more bytes.
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) > 0) {
          os.write(buf, 0, len);
        }
      }
      return out.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  private void onPickClick(View v) {
    launchFilePicker();
  }

  private void onUploadClick(View v) {
    if (!validateInputs()) {
      return;
    }
    // Inputs are checked before the document, so a missing title or author hint takes precedence
    // over the missing-file hint.
    if (selectedUri == null) {
      errorView.setText("请选择文档");
      errorView.setVisibility(View.VISIBLE);
      return;
    }
    try {
      uploadFile(selectedUri);
    } catch (IOException e) {
      e.printStackTrace();
      // An IOException ends in a short toast; the copy-failure path in uploadFile re-enables the
      // button before throwing.
      Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // A missing package entry for this app's own name is rethrown as an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  private void onFilePicked(ActivityResult result) {
    // A cancelled picker, or a result without an Intent, leaves the previous selection and view
    // state unchanged.
    if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
      selectedUri = result.getData().getData();
      uploadPlaceholder.setVisibility(View.GONE);
      pickArea.setBackgroundResource(R.drawable.dash_solid);
      filePath = copyToCache(selectedUri);
      fileNameView.setText("已选择文档：" + filePath);
      errorView.setText("");
      clearButton.setVisibility(View.VISIBLE);
    }
  }

  private void showUnsupportedType() {
    Toast.makeText(getActivity(), "Unsupported file type", Toast.LENGTH_SHORT).show();
  }

  private void launchFilePicker() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.setType("*/*");
    String[] mimeTypes = new String[] { "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" };
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    filePickerLauncher.launch(intent);
  }

  private void uploadFile(Uri fileUri) throws IOException, PackageManager.NameNotFoundException {
    // The button is disabled first so a second tap cannot start a parallel upload; each early
    // return below re-enables it.
    setUploadState(uploadButton, false);
    String cachedPath = copyToCache(fileUri);
    // A failed copy enables upload again and is reported as a failed upload.
    if (cachedPath == null) {
      setUploadState(uploadButton, true);
      throw new IOException("copy failed: " + fileUri);
    }
    File file = new File(cachedPath);
    // 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly that size passes, and one byte more
    // shows the size hint.
    long maxFileSize = 10 * 1024 * 1024; // 10M
    if (file.length() > maxFileSize) {
      errorView.setText("文件大小超过10M要求，请重新选择!");
      errorView.setVisibility(View.VISIBLE);
      setUploadState(uploadButton, true);
      return;
    }
    String mimeType;
    String name = file.getName();
    // The MIME type is chosen by the case-sensitive suffix of the cached name: "a.docx" maps to
    // the Word XML type, while "A.DOCX" or an unknown suffix takes the unsupported branch.
    if (name.endsWith(".pdf")) {
      mimeType = "application/pdf";
    } else if (name.endsWith(".doc")) {
      mimeType = "application/msword";
    } else if (name.endsWith(".docx")) {
      mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    } else {
      getActivity().runOnUiThread(this::showUnsupportedType);
      setUploadState(uploadButton, true);
      return;
    }

    // The app's version name is sent with the form; looking it up can throw NameNotFoundException.
    String appVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

    OkHttpClient client = new OkHttpClient();
    RequestBody fileBody = RequestBody.create(file, MediaType.parse(mimeType));
    // The form fields are title, author, the fixed appName "one", versionName, userId from the
    // base fragment, and the file part, which is named after the cached file.
    RequestBody requestBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("title", titleInput.getText().toString())
        .addFormDataPart("author", authorInput.getText().toString())
        .addFormDataPart("appName", "one")
        .addFormDataPart("versionName", appVersionName)
        .addFormDataPart("userId", getUserId())
        .addFormDataPart("file", file.getName(), fileBody)
        .build();
    Request request = new Request.Builder()
        .url(SUBMIT_URL)
        .post(requestBody)
        .build();
    // enqueue runs the request off the main thread, and OkHttp calls back on a worker thread, so
    // each view change below is posted with runOnUiThread.
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        runOnUiThread(this::showNetworkError);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read as a string. A reply that is not JSON, or lacks data, code or
        // status, raises JSONException and goes to showParseError.
        String responseData = response.body().string();
        try {
          JSONObject respObj = new JSONObject(responseData);
          String data = respObj.getString("data");
          String code = respObj.getString("code");
          int status = respObj.getInt("status");
          // Status 1 means the order was created; any other value goes to showServerMessage with
          // the server's code and data.
          if (status == 1) {
            runOnUiThread(this::showSuccess);
          } else {
            runOnUiThread(() -> showServerMessage(code, data));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          runOnUiThread(this::showParseError);
        }
      }

      // After opening the success screen with the report delay notice, the activity is finished,
      // so the button is not re-enabled on this path.
      private void showSuccess() {
        String tips = AppConstants.reportDelayNotice;
        Intent intent = new Intent(getActivity(), CheckSuccessActivity.class);
        intent.putExtra("tips", tips);
        startActivity(intent);
        getActivity().finish();
      }

      private void showServerMessage(String code, String data) {
        String[] buttons = new String[] { "好的", "提交失败" };
        // Code "2001" opens a separate tips screen with data as its text and closes this one. Any
        // other code shows data in an alert and allows another upload.
        if (StringUtils.isNotBlank(code) && code.equals("2001")) {
          Intent intent = new Intent(getActivity(), NoAvalibleTipsActivity.class);
          intent.putExtra("tips", data);
          startActivity(intent);
          getActivity().finish();
        }
        else {
          AppUtils.showAlert(getActivity(), data, buttons[1], buttons[0], false);
          setUploadState(uploadButton, true);
        }
      }

      private void showParseError() {
        String[] buttons = new String[] { "好的", "提交失败" };
        AppUtils.showAlert(getActivity(), "[CODE 1002]服务异常，请稍后重试！", buttons[1], buttons[0], false);
        setUploadState(uploadButton, true);
      }

      private void showNetworkError() {
        String[] buttons = new String[] { "好的", "提交失败" };
        AppUtils.showAlert(getActivity(), "[CODE 1002]服务异常，请稍后重试！", buttons[1], buttons[0], false);
        setUploadState(uploadButton, true);
      }
    });
  }

  public void initListeners() {
    uploadPlaceholder = rootView.findViewById(R.id.upload_placeholder);

    fileNameView = (TextView) rootView.findViewById(R.id.file_name);
    pickLayout = (LinearLayout) rootView.findViewById(R.id.pick_layout);
    uploadButton = (Button) rootView.findViewById(R.id.publish);
    pickArea = (TextView) rootView.findViewById(R.id.pick_area);
    pickLayout.setOnClickListener(this::onPickClick);

    uploadButton.setOnClickListener(this::onUploadClick);

    // registerForActivityResult must be called before the fragment reaches STARTED; onCreateView
    // runs earlier than that, so registering here meets the rule.
    filePickerLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onFilePicked);
  }

  /**
   * Enabled shows the primary colour and the upload label; disabled shows light blue and an
   * in-progress label.
   */
  public void setUploadState(Button uploadButton, boolean enable) {
    String uploadText;
    if (enable) {
      uploadButton.setEnabled(true);
      uploadButton.setBackgroundColor(getResources().getColor(R.color.primary));
      uploadText = "上传文档";
    } else {
      uploadButton.setEnabled(false);
      uploadButton.setBackgroundColor(getResources().getColor(R.color.lightblue));
      uploadText = "正在上传...";
    }
    uploadButton.setText(uploadText);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // initViews and initListeners both read rootView, so it must be inflated first.
    rootView = inflater.inflate(R.layout.fragment_file_one_reduce, container, false);
    initViews();
    initListeners();
    return rootView;

  }
}
