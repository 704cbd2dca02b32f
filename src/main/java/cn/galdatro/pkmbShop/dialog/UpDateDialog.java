/*
 * A DialogFragment that offers a new app version. When tv_update is tapped, OkHttp fetches
 * Contants.APK_URL asynchronously. save streams the body into Contants.APK_NAME under the app
 * files directory and posts progress to the main thread. postComplete hands the result to
 * onDownloadComplate on the main looper, which on success opens the installer through a
 * FileProvider URI. When Contants.IS_FORCED_UPDATING is set, the cancel button is hidden, the
 * dialog cannot be cancelled, and it stays open after the install starts.
 */
package cn.galdatro.pkmbShop.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.callback.DownloadCompleteLinstener;
import cn.galdatro.pkmbShop.contants.Contants;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：新版本提示。更新时下载 Contants.APK_URL 到 Contants.APK_NAME，完成后打开安装；
 * Contants.IS_FORCED_UPDATING 时不能取消
 */
public class UpDateDialog extends DialogFragment implements View.OnClickListener, DownloadCompleteLinstener {
    /**
     * Result codes go through postComplete to onDownloadComplate. Anything other than
     * DOWNLOAD_SUCCESS counts as failure.
     */
    private static final int DOWNLOAD_SUCCESS = 0;
    private static final int DOWNLOAD_FAILURE = 1;

    /**
     * OkHttp runs enqueue callbacks on its own threads, so every view change from the download is
     * posted through this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvContent;
    private TextView mTvUpdate;
    private ProgressBar mProgressBar;
    private File mApkFile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvUpdate = view.findViewById(R.id.tv_update);
        mProgressBar = view.findViewById(R.id.progressBar);
        mTvUpdate.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setVisibility(Contants.IS_FORCED_UPDATING ? View.GONE : View.VISIBLE);
        // With forced update, back press and outside touch cannot close the dialog either.
        setCancelable(!Contants.IS_FORCED_UPDATING);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_update:
                download();
                break;
        }
    }

    private void download() {
        // Turning the button off blocks a second download into the same file while one is running.
        // onDownloadComplate turns it back on for both outcomes.
        mTvUpdate.setEnabled(false);
        mTvContent.setText("正在下载新版本…");
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        // The file is opened with FileOutputStream, so each download overwrites any earlier copy.
        mApkFile = new File(requireContext().getFilesDir(), Contants.APK_NAME);
        Request request = new Request.Builder().url(Contants.APK_URL).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                postComplete(DOWNLOAD_FAILURE);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the body on every path, including the early return.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body counts as failure before anything is
                    // written.
                    if (!response.isSuccessful() || body == null) {
                        postComplete(DOWNLOAD_FAILURE);
                        return;
                    }
                    save(body);
                    postComplete(DOWNLOAD_SUCCESS);
                } catch (IOException e) {
                    postComplete(DOWNLOAD_FAILURE);
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        // contentLength is -1 when the server sends no length. Then no progress is posted, and the
        // bar jumps from 0 to 100 on success.
        final long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mApkFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // The long multiply comes before the divide. For example, 4,194,304 done of
                    // 10,485,760 total gives 419,430,400 / 10,485,760 = 40.
                    final int progress = (int) (done * 100 / total);
                    // One Runnable is posted per read, up to 1280 for a 10 MB file read in 8 KB
                    // chunks.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setProgress(progress);
                        }
                    });
                }
            }
        }
    }

    private void postComplete(final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadComplate(code);
            }
        });
    }

    @Override
    public void onDownloadComplate(int code) {
        // The result can arrive after the dialog was dismissed. Views and requireContext would
        // then no longer be usable, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        if (code == DOWNLOAD_SUCCESS) {
            mProgressBar.setProgress(100);
            mTvContent.setText("下载完成，请安装新版本");
            // With forced update the dialog stays open and still not cancellable after the
            // installer is launched.
            install(requireContext(), mApkFile);
            if (!Contants.IS_FORCED_UPDATING) {
                dismiss();
            }
        } else {
            mTvContent.setText("下载失败，请稍后重试");
        }
        mTvUpdate.setEnabled(true);
    }

    private static void install(Context context, File apk) {
        // The authority must match a FileProvider declared for this package whose paths cover the
        // files directory. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
