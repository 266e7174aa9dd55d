/*
 * Lists publications in a RecyclerView, each row showing a type label and a rendered title.
 * Tapping a row opens PublicationViewActivity on the PDF URL. The download button saves the PDF to
 * external storage and asks the system to open it. onCreateViewHolder stores the Context,
 * rendering engine and language index used by binding and the click handlers. DownloadFile is a
 * thread that shows a progress dialog when constructed, then fetches, writes and opens the file in
 * run, and dismisses the dialog at the end or on an I/O error.
 */
package lk.bhasha.parliament.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.PublicationViewActivity;
import lk.bhasha.parliament.model.Publication;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.TextViewIconic;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class PublicationRowAdapter extends RecyclerView.Adapter<PublicationRowAdapter.PublicationRowViewHolder> {

    private List<Publication> publications;
    private Context context;
    /**
     * Language constant from AppHandler, used as the index into
     * PublicationViewActivity.PUBLICATIONS_TITLE for the viewer's heading.
     */
    private int index;
    private String DOWNLOADING[] = {"", "Downloading...", "பதிவிறக்கம்..."};
    private SettRenderingEngine renderingEngine;


    public PublicationRowAdapter(List<Publication> publications) {
        this.publications = publications;
    }


    @Override
    public PublicationRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_publication_row, null);
        context = view.getContext();
        renderingEngine = new SettRenderingEngine(parent.getContext());
        // This is re-read each time a holder is created, so a language change applies to holders
        // made afterwards.
        index = AppHandler.getSelelctedLanguageConstant(view.getContext());
        return new PublicationRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PublicationRowViewHolder holder, final int position) {
        Publication publication = publications.get(position);
        holder.txtPublicationType.setText(publication.getType());
        holder.txtPublicationName.setText(renderingEngine.getSettString(publication
                .getTitle()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound. The activity receives the PDF
                // URL as "url" and the localized heading as "title".
                context.startActivity(new Intent(context, PublicationViewActivity.class)
                        .putExtra("url", publications.get(position).getPdf_file())
                        .putExtra("title", PublicationViewActivity.PUBLICATIONS_TITLE[index]));
            }
        });
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is the current time in milliseconds plus ".pdf", so successive
                // downloads get separate files unless two start in the same millisecond.
                // Constructing DownloadFile shows the dialog on this click thread before start()
                // runs the transfer.
                new DownloadFile(publications.get(position).getPdf_file(), System.currentTimeMillis() + ".pdf").start();
            }
        });
    }

    /**
     * Returns the live backing list rather than a copy, so callers can change what the adapter
     * shows.
     */
    public List<Publication> getItems() {
        return publications;
    }

    @Override
    public int getItemCount() {
        return publications.size();
    }

    public class PublicationRowViewHolder extends RecyclerView.ViewHolder {

        private TextViewPlus txtPublicationName;
        private TextView txtPublicationType;
        private TextViewIconic downloadBtn;

        public PublicationRowViewHolder(View itemView) {
            super(itemView);
            txtPublicationName = (TextViewPlus) itemView.findViewById(R.id.txt_publication_name);
            txtPublicationType = (TextView) itemView.findViewById(R.id.txt_publication_type);
            downloadBtn = (TextViewIconic) itemView.findViewById(R.id.view3);
        }
    }

    /**
     * run() does the network and file work on its own thread. The progress dialog is created in
     * the constructor, so an instance can only be built once onCreateViewHolder has set context,
     * and on a thread able to show a dialog.
     */
    class DownloadFile extends Thread {

        private ProgressDialog progressDialog;
        private String fileName;
        private String url;


        DownloadFile(String url, String fileName) {
            this.fileName = fileName;
            this.url = url;
            progressDialog = ProgressDialog.show(context, "", "Downloading...", true);
        }

        @Override
        public void run() {
            URL u;
            try {
                u = new URL(url);

                URLConnection conn = u.openConnection();
                // This value only sizes the initial buffer below; the bytes themselves are read
                // from u.openStream().
                int contentLength = conn.getContentLength();

                // The file is saved at the root of external storage, replacing any file with the
                // same name.
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                FileOutputStream outputStream = new FileOutputStream(file);
                DataInputStream dis = new DataInputStream(u.openStream());
                // Read to the end of the stream, so a reply without a length (-1, as when chunked) is saved too.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(contentLength, 0));
                byte[] chunk = new byte[8192];
                for (int n; (n = dis.read(chunk)) != -1; ) {
                    bytes.write(chunk, 0, n);
                }
                // The whole PDF is held in memory before anything is written to disk, so a large
                // file needs that much heap.
                byte[] buffer = bytes.toByteArray();
                dis.close();
                DataOutputStream fos = new DataOutputStream(outputStream);
                fos.write(buffer);
                fos.flush();
                fos.close();
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // An ACTION_VIEW intent typed application/pdf lets an installed PDF viewer open
                // the saved file.
                myIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(myIntent);
                progressDialog.dismiss();
            } catch (FileNotFoundException e) {
                // FileNotFoundException has to be caught before IOException, its superclass. Both
                // handlers only dismiss the dialog, so a failed download ends with nothing shown.
                progressDialog.dismiss();
            } catch (IOException e) {
                progressDialog.dismiss();
            }
        }
    }
}
