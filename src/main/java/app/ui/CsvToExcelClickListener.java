/*
 * Routes clicks on the CSV-to-Excel screen by the action code given at construction. Code 0 closes
 * the screen, 1 opens a system file picker, 2 starts converting the chosen file, and any other
 * code opens the converted result. The later branches read the activity's selectedUri and
 * resultUri fields, so conversion needs a file picked first and opening needs a finished
 * conversion.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.CsvToExcelActivity;

// CSV 转 Excel 页各按钮的点击处理，用点击类型区分具体行为
public final class CsvToExcelClickListener implements View.OnClickListener {

    public final int action;
    public final CsvToExcelActivity activity;

    public CsvToExcelClickListener(CsvToExcelActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                final Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                // The picked file comes back to the activity tagged with request code 3001.
                activity.startActivityForResult(intent, 3001);
                break;
            }
            case 2: {
                final Uri inputUri = activity.selectedUri;
                if (inputUri == null) {
                    Toast.makeText(activity, "请先选择 CSV 文件", Toast.LENGTH_SHORT).show();
                } else {
                    // The legacy write permission is checked only on API 28 (Android 9) and older;
                    // newer versions go straight to conversion.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // Conversion does not start in this branch; the grant result comes back to
                        // the activity under request code 3003.
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3003);
                    } else {
                        activity.startConversion(inputUri);
                    }
                }
                break;
            }
            default: {
                // A null resultUri, meaning nothing has been converted yet, makes the click do
                // nothing.
                final Uri uri = activity.resultUri;
                if (uri != null) {
                    try {
                        final Intent open = new Intent("android.intent.action.VIEW");
                        open.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        // The read grant lets the receiving viewer open the URI; failures such as
                        // having no matching viewer are logged and shown as a toast.
                        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(open);
                    } catch (final Exception e) {
                        Log.e("CsvToExcel", "\u6253\u5f00\u5931\u8d25", e);
                        Toast.makeText(activity, "\u6ca1\u6709\u80fd\u6253\u5f00 xlsx \u7684\u5e94\u7528", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;
            }
        }
    }
}
