/*
 * Lets the user pick a Word document, copies it into the app cache and posts it with order details
 * to a server order endpoint, then opens a payment screen. The host activity must be a
 * BaseAigcActivity, because the layout, header texts, upload hint and order type code all come
 * from it; a CreatePPTOrderActivity host also requires an education choice. The picker result sets
 * selectedFileUri, the remove button clears it, and the submit click reads it. The submit button
 * is disabled while a request is in flight, and each failure path the code handles enables it
 * again.
 */
package com.calnelio.one.commonorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import app.aigc.BaseAigcActivity;
import app.common.AppConstants;
import app.common.AppUtils;
import app.main.BaseFragment;
import app.main.ProgressDialogFragment;

import com.calnelio.one.R;
import com.calnelio.one.webview.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCommonOrderFragment extends BaseFragment {
    TextView hintText;
    TextView uploadPromptText;
    TextView fileNameText;
    LinearLayout uploadLayout;
    TextView removeFileButton;
    TextView uploadAreaView;
    Button submitButton;
    Button recordsButton;
    View rootView;
    RadioGroup educationGroup;
    /**
     * Absolute path of the cached copy made when a file is picked; it is only shown to the user,
     * because uploadFile makes its own copy from the Uri.
     */
    String selectedFilePath;
    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Null means no document is chosen, which makes onSubmitClick show the "please select a
     * document" alert instead of uploading.
     */
    private Uri selectedFileUri;
    /**
     * Used when AppUtils.isWxpayEnabled is true, and its response is then paid through
     * CommonOrderPayActivity; both URLs end in "?" and get no query parameters, since all values
     * travel in the multipart body.
     */
    private static final String createOrderUrl = AppConstants.baseUrl + "v1/common/order/createOrder?";
    private static final String createUrl = AppConstants.baseUrl + "v1/common/order/create?";

    @Override
    public String getLogTag() {
        return CreateCommonOrderFragment.class.getName();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is worked out on each resume from the host's order type code.
        logOperation(getPageName(getOrderType()));
    }

    /**
     * Maps the numeric order type code to a log page name; for example "3" gives "pv_ps_新建PPT制作",
     * a code outside 1 to 4 gives the error name, and a non-numeric string makes Integer.valueOf
     * throw NumberFormatException.
     */
    public String getPageName(String strOrderType) {
        int intOrderType = Integer.valueOf(strOrderType);
        switch (intOrderType) {
            case 1:
                return "pv_ps_新建AIGC检测";
            case 2:
                return "pv_ps_新建论文纠错";
            case 3:
                return "pv_ps_新建PPT制作";
            case 4:
                return "pv_ps_新建格式排版";
            default:
                return "pv_ps_新建常规订单(出错)";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled here; other codes only reach the superclass.
        if (requestCode == 100) {
            // 检查权限授予结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant goes straight on to the document picker, so the user does not have to
                // tap the upload area again.
                pickFile(); // 权限被授予后继续执行功能
            } else {
                // 权限被拒绝时，检查用户是否勾选了“不再询问”
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 用户勾选了“不再询问”，提示引导到设置
                    showStoragePermissionDialog();
                } else {
                    // 普通拒绝，仅提示功能无法使用
                    Toast.makeText(getActivity(), "存储权限被拒绝，无法执行操作", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shown only after a denial where the system will no longer show a rationale, so the only way
     * left to grant the permission is the settings screen.
     */
    private void showStoragePermissionDialog() {
        new AlertDialog.Builder(getActivity()) // 使用 Fragment 的 Activity 上下文
                .setTitle("需要存储权限")
                .setMessage("您已拒绝存储权限且选择了不再询问，您可以在设置中手动启用权限。")
                .setPositiveButton("前往设置", this::openAppSettings)
                .setNegativeButton("取消", null)
                .show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // The "package" Uri built from this app's package name opens this app's own details page
        // in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks login, the chosen file and, for PPT orders, the education choice, in that order,
     * before handing the Uri to uploadFile.
     */
    private void onSubmitClick(View v) {
        // Stops with nothing further done when requireLogin(false) returns false.
        if (!requireLogin(false)) return;
        if (selectedFileUri != null) {
            if (isPptOrder()) {
                // With no radio button checked this id is -1 (View.NO_ID), for which findViewById
                // returns null, so the null check below catches a missing education choice.
                int selectedRadioId = educationGroup.getCheckedRadioButtonId();
                RadioButton selectedRadioButton = rootView.findViewById(selectedRadioId);
                if (selectedRadioButton == null) {
                    String message = "订单提交失败，请您选择学历!";
                    String title = "提示";
                    String positiveButtonText = "好的";
                    AppUtils.showAlert(getActivity(), message, title, positiveButtonText, false);
                    return;
                }
            }
            // An IOException, such as a failed cache copy, is reported with a toast, while
            // NameNotFoundException from the version lookup is rethrown unchecked.
            try {
                uploadFile(selectedFileUri);
            }catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            String message = "请您选择要上传的论文文档，否则我们无法为您提供该服务";
            String title = "提示";
            String positiveButtonText = "好的";
            AppUtils.showAlert(getActivity(), message, title, positiveButtonText, false);
        }
    }

    /**
     * Runs only on RESULT_OK with a data Intent; a cancelled picker leaves the earlier selection
     * and views unchanged.
     */
    private void onFilePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            selectedFileUri = result.getData().getData(); // 保存文件的 Uri
            uploadPromptText.setVisibility(View.GONE);
            uploadAreaView.setBackgroundResource(R.drawable.upload_area_bg_2);
            // The document is copied into the cache at once, so the label shows the cache path
            // rather than the Uri.
            selectedFilePath = copyUriToCache(selectedFileUri);
            fileNameText.setText("已选择文档：" + selectedFilePath);
            hintText.setText("");
            removeFileButton.setVisibility(View.VISIBLE);
        }
    }

    private void pickFile() {
        launchFilePicker(); // 调用Activity Result API打开文件选择器
    }

    private void onUploadAreaClick(View view) {
        pickFile();
    }

    private void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*"); // 允许选择所有类型的文件
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        // CATEGORY_OPENABLE keeps to documents that can be opened as a stream, which
        // copyUriToCache needs for openInputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE); // 确保选择的是可打开的文件
        filePickerLauncher.launch(intent);
    }

    private void openRecords() {
        Intent intent = new Intent(getContext(), OrderRecordsActivity.class);
        // OrderRecordsActivity reads this extra in onCreate to know which order type's records to
        // show.
        intent.putExtra("orderType", getOrderType());
        startActivity(intent);
    }

    /**
     * Copies the document again, checks its size, builds a multipart POST and sends it on OkHttp's
     * background thread; the callbacks post all view work back to the UI thread.
     */
    private void uploadFile(Uri fileUri) throws IOException, PackageManager.NameNotFoundException {
        // Disabled before any check, so every early exit below has to enable the button again
        // itself.
        setSubmitEnabled(submitButton, false);
        // If the copy fails this path is null: submit is enabled again and the failure reported.
        String filePath = copyUriToCache(fileUri);
        if (filePath == null) {
            setSubmitEnabled(submitButton, true);
            throw new IOException("copy failed: " + fileUri);
        }
        File file = new File(filePath);
        long fileSize = file.length();
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of 10,485,761 bytes gets the
        // alert and no request is sent.
        if (fileSize > 10 * 1024 * 1024){
            String message = "文件大小超过10M要求，请重新选择!";
            String title = "提示";
            String positiveButtonText = "好的";
            AppUtils.showAlert(getActivity(), message, title, positiveButtonText, false);
            setSubmitEnabled(submitButton, true);
            return;
        }
        // The part's MIME type comes only from the extension, and any other extension leaves
        // mimeType null, so the file part goes out with no media type.
        String fileName = file.getName();
        String mimeType = null;
        if (fileName.endsWith(".doc")) {
            mimeType = "application/msword";
        } else if (fileName.endsWith(".docx")) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        // The education value is sent only for PPT orders; other order types send an empty string
        // in the same form field.
        String education = null;
        if (isPptOrder()) {
            int selectedRadioId = educationGroup.getCheckedRadioButtonId();
            RadioButton selectedRadioButton = rootView.findViewById(selectedRadioId);
            education = (selectedRadioButton != null) ? selectedRadioButton.getText().toString() : "";
        }
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(file, mimeType == null ? null : MediaType.parse(mimeType));
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("orderType", getOrderType())
                .addFormDataPart("appName", "one")
                .addFormDataPart("versionName", versionName)
                .addFormDataPart("userId", getUserId())
                .addFormDataPart("education", education != null ? education : "")
                .addFormDataPart("file1", file.getName(), fileBody)
                .build();
        // The same isWxpayEnabled check runs again in openPayPage, so the endpoint and the kind of
        // payment screen match as long as the setting does not change between the two calls.
        String requestUrl = AppUtils.isWxpayEnabled(getContext()) ? createOrderUrl : createUrl;
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .build();
        // The progress dialog is dismissed in every callback path below that finds its fragment
        // added, whether the request succeeds or fails.
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance("正在提交文档，请稍等...");
        progressDialog.show(getParentFragmentManager(), "progressDialog"); // Show the dialog
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the main thread, so the alert and button changes are
                // posted with runOnUiThread, and they are skipped when the fragment is no longer
                // attached.
                Activity activity = getActivity();
                if(activity != null){
                    activity.runOnUiThread(()->onRequestFailed(progressDialog));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string before parsing, and a body that is not JSON
                // or lacks "status" lands in the JSONException branch.
                String responseBody = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int status = jsonObject.getInt("status");
                    // The dialog is closed before the status branch, so both the success and the
                    // rejected cases leave it dismissed.
                    if (progressDialog != null && progressDialog.isAdded()){
                        progressDialog.dismissAllowingStateLoss();
                    }
                    Activity activity = getActivity();
                    // Status 1 means the order was created, and "data" is then an object holding
                    // payUrl and orderId; any other status puts a message string in "data".
                    if (status == 1) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String payUrl = dataObj.getString("payUrl");
                        String orderId = dataObj.getString("orderId");
                        if (activity != null) {
                            activity.runOnUiThread(() -> openPayPage(orderId, payUrl));
                        }
                    }
                    else {
                        // If "data" is not a string-convertible value here, getString throws and
                        // the generic service error is shown instead.
                        String errorMessage = jsonObject.getString("data");
                        if (activity!= null) {
                            activity.runOnUiThread(() -> showSubmitError(errorMessage));
                        }
                    }
                } catch (JSONException e) {
                    // Covers malformed bodies and missing keys in the success branch, such as a
                    // status 1 response without payUrl.
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isAdded())
                        progressDialog.dismissAllowingStateLoss();
                    // Like the other paths this checks getActivity() for null.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> showServiceError());
                    }
                }
            }

            // A transport failure, such as no network or a timeout, gets the same fixed "[CODE
            // 1002]" message as an unparseable response.
            private void onRequestFailed(ProgressDialogFragment progressDialog) {
                if (progressDialog != null && progressDialog.isAdded())
                    progressDialog.dismissAllowingStateLoss();
                AppUtils.showAlert(getActivity(), "[CODE 1002]服务异常，请稍后重试！", "提交失败", "好的", false);
                setSubmitEnabled(submitButton, true);
            }

            // With WeChat pay enabled only the orderId is passed to CommonOrderPayActivity;
            // otherwise payUrl is loaded in WebActivity in pay mode.
            private void openPayPage(String orderId, String payUrl) {
                if (AppUtils.isWxpayEnabled(getContext())) {
                    Intent wxPayIntent = new Intent(getActivity(), CommonOrderPayActivity.class);
                    wxPayIntent.putExtra("orderId", orderId);
                    startActivity(wxPayIntent);
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra(AppConstants.contentUrlKey, payUrl);
                    intent.putExtra(AppConstants.logInfoKey, "pv_ps_订单支付页(wv)");
                    intent.putExtra("title", "订单支付页");
                    intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_PAY);
                    startActivity(intent);
                }
                // The host activity is finished, so going back from the payment screen does not
                // return to this order form.
                getActivity().finish();
            }

            // The server's own message is shown, and unlike the two other error alerts this one
            // passes true as the last argument.
            private void showSubmitError(String errorMessage) {
                AppUtils.showAlert(getActivity(), errorMessage, "提交失败", "好的", true);
                setSubmitEnabled(submitButton, true);
            }

            private void showServiceError() {
                AppUtils.showAlert(getActivity(), "[CODE 1002]服务异常，请稍后重试！", "提交失败", "好的", false);
                setSubmitEnabled(submitButton, true);
            }
        });
    }

    /**
     * The background color is set only when enabling; disabling only changes the enabled state and
     * the label.
     */
    public void setSubmitEnabled(Button button, boolean enable) {
        String label;
        if (enable) {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.blue5));
            label = "开始转换";
        } else {
            button.setEnabled(false);
            label = "请稍等，转换中...";
        }
        button.setText(label);
        if (enable) {
            // Back to the label of the order kind; a kind without one keeps "开始转换".
            updateButtonsForType(getOrderType());
        }
    }

    /**
     * Streams the content behind the Uri into a cache file named after the document and returns
     * its absolute path, or null on an IOException.
     */
    private String copyUriToCache(Uri uri) {
        try {
            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
            // A document with the same name as an earlier copy overwrites it, because
            // FileOutputStream truncates the existing file.
            String fileName = getFileName(uri);
            // 只取文件名部分，防止名称中的路径跳出缓存目录
            File file = new File(getActivity().getCacheDir(), new File(fileName).getName());
            // Both streams are closed on success and on an IOException, which returns null.
            try (inputStream; FileOutputStream outputStream = new FileOutputStream(file)) {
                // The file is copied in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column,
                    // which leaves result null for the fallback below.
                    if (columnIndex >= 0) {
                        result = cursor.getString(columnIndex);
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
     * The init calls must run before updateButtonsForType, because it writes to submitButton and
     * recordsButton, which initViews and initRecordsButton look up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the host activity, so each order type can use its own layout, and
        // every layout needs the view ids looked up below.
        rootView = inflater.inflate(getLayoutId(), container, false);
        educationGroup = rootView.findViewById(R.id.rg_education);
        setHeaderTexts();
        initRemoveFileButton();
        initViews();
        initRecordsButton();
        String orderType = getOrderType();
        updateButtonsForType(orderType);
        return rootView;
    }

    /**
     * Codes 1 to 4 set both button labels; any other numeric code leaves the current labels, so
     * after setSubmitEnabled(true) the submit button keeps "开始转换".
     */
    public void updateButtonsForType(String type) {
        int intType = Integer.valueOf(type);
        switch (intType)  {
            case 1:
                submitButton.setText("立即检测");
                recordsButton.setText("我的提交记录");
                break;
            case 2:
                submitButton.setText("开始纠错");
                recordsButton.setText("论文纠错记录");
                break;
            case 3:
                submitButton.setText("立即制作");
                recordsButton.setText("PPT制作记录");
                break;
            case 4:
                submitButton.setText("上传文档");
                recordsButton.setText("格式排版记录");
                break;
            default:
                break;
        }
    }

    /**
     * The remove button clears the selected Uri and puts the upload area back to its empty look,
     * so a later submit asks for a document again.
     */
    public void initRemoveFileButton() {
        hintText = rootView.findViewById(R.id.tv_hint_text);
        removeFileButton = rootView.findViewById(R.id.btn_remove_file);
        removeFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFileUri = null;
                uploadPromptText.setVisibility(View.VISIBLE);
                uploadAreaView.setBackgroundResource(R.drawable.upload_area_bg);
                fileNameText.setText("");
                fileNameText.setVisibility(View.VISIBLE);
                hintText.setText("");
                removeFileButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The whole upload layout, not only the inner area, opens the picker when tapped.
     */
    public void initViews() {
        fileNameText = rootView.findViewById(R.id.file_name);
        uploadPromptText = rootView.findViewById(R.id.tv_upload_prompt_text);
        submitButton = rootView.findViewById(R.id.btn_submit);
        uploadLayout = rootView.findViewById(R.id.layout_upload);
        uploadAreaView = rootView.findViewById(R.id.upload_area);
        // A null hint keeps the prompt text from the layout, and all three host activities in this
        // document return null.
        if (getHintText() != null) {
            uploadPromptText.setText(getHintText());
        }
        uploadLayout.setOnClickListener(this::onUploadAreaClick);
        submitButton.setOnClickListener(this::onSubmitClick);

        // The launcher is registered while the view is created, before the fragment is started,
        // and is only launched later from launchFilePicker.
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onFilePicked(result)
        );
    }

    public void setHeaderTexts() {
        LinearLayout headerLayout = rootView.findViewById(R.id.topImage);
        TextView headerTitle = rootView.findViewById(R.id.common_order_title);
        TextView headerDesc = rootView.findViewById(R.id.common_order_desc);
        headerTitle.setText(getHeaderTitle());
        headerDesc.setText(getDescription());
    }

    private void initRecordsButton() {
        recordsButton = rootView.findViewById(R.id.btn_records);
        recordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });
    }

    /**
     * These accessors cast the host to BaseAigcActivity, so hosting this fragment in any other
     * activity throws ClassCastException on first use.
     */
    private int getLayoutId() {
        return ((BaseAigcActivity) getActivity()).getFragmentLayoutId();
    }

    private String getHeaderTitle() {
        return ((BaseAigcActivity) getActivity()).getServiceTitle();
    }

    private String getDescription() {
        return ((BaseAigcActivity) getActivity()).getServiceDescription();
    }

    private String getHintText() {
        return ((BaseAigcActivity) getActivity()).getUploadHint();
    }

    /**
     * The code is a numeric string that getPageName and updateButtonsForType parse with
     * Integer.valueOf, and that is also sent as the orderType form field.
     */
    private String getOrderType() {
        return ((BaseAigcActivity) getActivity()).getOrderTypeCode();
    }

    /**
     * PPT handling is chosen by host class alone: only a CreatePPTOrderActivity host requires and
     * sends the education choice.
     */
    private boolean isPptOrder() {
        return getActivity() instanceof CreatePPTOrderActivity;
    }
}
