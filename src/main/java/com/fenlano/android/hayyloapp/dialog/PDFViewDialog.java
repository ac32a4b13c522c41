/*
 * Downloads a PDF from a link into app-private storage and shows it in a PDFView inside a
 * full-panel dialog. The file is named after the given id, so a second open of the same id reuses
 * the stored copy without any network access. The layout id and setup hook are supplied to the
 * base class. The setup reads the arguments and starts a background task. The task's result
 * decides whether the file is opened or an error alert is shown. The progress bar is shown while
 * the task runs and hidden on every finishing path.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PDFViewDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    /**
     * Log tag shared by the dialog and its download task.
     */
    private static String TAG = PDFViewDialog.class.getSimpleName();

    public static final String PDF_NAME = "pdf_name";
    public static final String PDF_LINK= "pdf_link";
    public static final String PDF_ID = "pdf_id";

    public static final int DURATION = 3000;
    private ImageView ivBack;
    private PDFView pdfView;
    private ProgressBar progressBar;
    private TextView txtTitleActionBar;

    public static PDFViewDialog newInstance(String name,String pdfLink,String id) {
        Bundle args = new Bundle();
        args.putString(PDF_NAME,name);
        args.putString(PDF_LINK,pdfLink);
        args.putString(PDF_ID,id);
        PDFViewDialog fragment = new PDFViewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same frameless panel style as the other full-screen dialogs in this package.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_view_pdf;
    }

    @Override
    public void initLayout(View view) {
        // Keeps the keyboard hidden at start and lets the window resize if it appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            dismiss();
        }

    }

    private void initView(View view){
        txtTitleActionBar = (TextView) view.findViewById(R.id.txtTitleActionBar);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar stays hidden until the download task's onPreExecute shows it.
        progressBar.setVisibility(View.GONE);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);

        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(PDF_NAME)){
            txtTitleActionBar.setText(dataForm.getString(PDF_NAME));
        }
        if (dataForm.containsKey(PDF_LINK)){
            // Argument order matters: arg[0] is the id, which defaults to an empty string and
            // names the file, and arg[1] is the link.
            new DownloadFileFromURL().execute(dataForm.getString(PDF_ID, ""), dataForm.getString(PDF_LINK));
        }
    }

    /**
     * The result string is either a file name or an "Error: ..." message; onPostExecute tells them
     * apart by comparing it with the expected file name.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes values written
         * in doInBackground visible there.
         */
        private String mPdfName;
        public DownloadFileFromURL() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg) {
            // An id of "42" gives "42.pdf". A missing id gives ".pdf".
            mPdfName = String.format("%s.pdf", arg[0]);
            File file = getContext().getFileStreamPath(mPdfName);
            // Any existing file with this name counts as done, even if the link has changed.
            // Returning the name makes onPostExecute open it directly.
            if (file.exists())
                return mPdfName;
            int count;
            try {
                URL url = new URL(arg[1]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int fileLength = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = getContext().openFileOutput(mPdfName,Context.MODE_PRIVATE);

                byte data[] = new byte[1024];

                long total = 0;

                // Progress is total*100/fileLength, computed in long to avoid overflow. For
                // example, 512000 of 1024000 bytes gives 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Streams are closed only on success. On the exception path they are left as they
                // are.
                input.close();
                return mPdfName;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partial file is deleted so that the exists check above does not later treat it
                // as a complete download.
                file.delete();
                return "Error: " + e.getMessage();
            }

        }

        /**
         * Progress is only logged; the visible bar is an indeterminate ProgressBar that is never
         * given these values.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            Log.d(TAG,"downloaded " + progress[0]);

        }

        @Override
        protected void onPostExecute(String pdfName) {
            super.onPostExecute(pdfName);
            // Stops when the dialog is no longer attached to a context, because every step below
            // needs one.
            if (getContext() == null) {
                return;
            }
            // Only the expected file name reaches openFileInput; any other text is an error.
            if (pdfName.equals(mPdfName)){
                try {
                    // The stored file is streamed into the viewer. The progress bar is hidden when
                    // loading completes or fails.
                    FileInputStream inputStream = getContext().openFileInput(pdfName);
                    pdfView.fromStream(inputStream).onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            Log.d(TAG,"Load file pdf success " + nbPages);
                            progressBar.setVisibility(View.GONE);
                        }
                    }).onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Log.d(TAG,"Load file pdf fail " + t.getMessage());
                            DialogFactory.showAlertDialogOk(getContext(),"Load file fail " + t.getMessage());
                            progressBar.setVisibility(View.GONE);
                        }
                    }).load();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file vanished between download and open, the bar is hidden without
                    // showing an alert.
                    progressBar.setVisibility(View.GONE);
                }
            }else {
                // Any non-matching result is the "Error: ..." text from doInBackground, and it is
                // shown to the user as is.
                progressBar.setVisibility(View.GONE);
                DialogFactory.showAlertDialogOk(getContext(),"Download file fail " + pdfName);
            }
        }
    }
}
