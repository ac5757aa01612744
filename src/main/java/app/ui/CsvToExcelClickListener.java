package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.CsvToExcelActivity;

// 匿名内部类的统一实现，用点击类型区分具体行为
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
                final CsvToExcelActivity this$0 = activity;
                this$0.finish();
                break;
            }
            case 1: {
                final CsvToExcelActivity this$0 = activity;
                // Any MIME type is accepted, so non-CSV files can be picked too; the OPENABLE
                // category limits results to URIs that can be opened as a stream.
                final Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                // Request code 3001 identifies this pick when its result returns to the activity.
                this$0.startActivityForResult(intent, 3001);
                break;
            }
            case 2: {
                final CsvToExcelActivity this$0 = activity;
                final Uri inputUri = this$0.selectedUri;
                if (inputUri == null) {
                    Toast.makeText(this$0, "请先选择 CSV 文件", 0).show();
                } else {
                    // The storage permission is checked only on API 28 and below; newer versions
                    // convert directly. If it is missing, the request is made with code 3003 and
                    // this tap returns without converting.
                    if (Build.VERSION.SDK_INT <= 28 && androidx.core.content.ContextCompat.checkSelfPermission(this$0, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        androidx.core.app.ActivityCompat.requestPermissions(this$0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3003);
                    } else {
                        this$0.startConversion(inputUri);
                    }
                }
                break;
            }
            default: {
                final CsvToExcelActivity this$0 = activity;
                // With no result yet, this tap does nothing.
                final Uri uri = this$0.resultUri;
                if (uri != null) {
                    try {
                        final Intent open = new Intent("android.intent.action.VIEW");
                        open.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        // 1 grants the viewer read access to the URI; 268435456 starts it in a new
                        // task.
                        open.addFlags(1);
                        open.addFlags(268435456);
                        this$0.startActivity(open);
                    } catch (final Exception e) {
                        Log.e("CsvToExcel", "\u6253\u5f00\u5931\u8d25", (Throwable)e);
                        Toast.makeText(this$0, (CharSequence)"\u6ca1\u6709\u80fd\u6253\u5f00 xlsx \u7684\u5e94\u7528", 0).show();
                    }
                    break;
                }
                break;
            }
        }
    }
}
