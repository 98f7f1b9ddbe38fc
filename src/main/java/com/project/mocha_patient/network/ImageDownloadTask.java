/*
 * Downloads an image URL into a file cache off the main thread and shows it in an ImageView,
 * optionally showing percent progress in a TextView. doInBackground passes the first URL to
 * downloadImage. If the cache file already exists it returns at once; otherwise it streams the
 * response into that file through copyStream, which publishes a running byte count after each
 * chunk. The cache path is kept in the filePath field, written on the worker thread and read by
 * onPostExecute, which decodes the file once the status reports success. The SSL socket factory is
 * a static shared by all tasks and created on first use.
 */
package com.project.mocha_patient.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.FilePaths;
import com.project.mocha_patient.common.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public final class ImageDownloadTask extends AsyncTask<String, Integer, ApiStatus>
{
    /**
     * Filled on the first HTTPS download to the fixed host and then reused by every later task.
     */
    public static SSLSocketFactory sslSocketFactory = null;
    /**
     * Fixed pool of ten threads held as a static, shared by all instances.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Cache file for the current URL; set in downloadImage and read in onPostExecute.
     */
    private String filePath;
    private ImageView imageView;
    private Context context;
    /**
     * Response size in bytes; HttpURLConnection reports -1 when the length is unknown, which
     * switches the progress text to Loading...
     */
    private int contentLength = 0;
    private TextView statusView;

    /**
     * With no status view, all progress and status text updates are skipped.
     */
    public ImageDownloadTask(Context context, ImageView imageView)
    {
        this.context = context;
        this.imageView = imageView;
    }

    public ImageDownloadTask(Context context, ImageView imageView, TextView statusView)
    {
        this.context = context;
        this.imageView = imageView;
        this.statusView = statusView;
    }

    /**
     * Returns a status instead of throwing: success is true when the cache file already exists or
     * the full body was written, and false with a message otherwise.
     */
    private ApiStatus downloadImage(String strUrl)
    {
        File file = null;
        ApiStatus status = new ApiStatus();
        status.success = false;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection ucon = null;
        try
        {
            // The cache path comes from the download directory and the URL as given, before any
            // rewrite.
            filePath = AppUtils.getCachePath(new File(FilePaths.getDownloadDir(context)), strUrl);
            file = new File(filePath);
            // An existing file counts as a cache hit and no connection is opened.
            if (file.exists())
            {
                status.success = true;
                return status;
            }

            // The connection goes to the rewritten URL, while the cache key and the host check
            // below use the URL as given.
            URL url = new URL(ServerSetting.rewrite(strUrl));

            ucon = (HttpURLConnection) url.openConnection();

            // The host is checked on the original URL but the protocol on the rewritten one, so a
            // rewrite to plain http skips the HTTPS cast and the custom socket factory.
            if (strUrl.contains("https://203.0.113.10/") && url.getProtocol().equals("https"))
            {
                if (sslSocketFactory == null)
                    sslSocketFactory = SslSocketFactoryProvider.getSocketFactory(context);
                ((HttpsURLConnection) ucon).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) ucon).setHostnameVerifier(new HostnameVerifier()
                {
                    @Override
                    public boolean verify(String arg0, SSLSession arg1)
                    {
                        // Hostname checking is handed to the platform default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
                    }
                });
                Logger.log("ImageDownloader: >>>>>>>>>>>>>Request end point >>>>>>>>>>>>> " + strUrl);
            }

            contentLength = ucon.getContentLength();
            ucon.setInstanceFollowRedirects(true);
            is = ucon.getInputStream();
            fos = new FileOutputStream(file);
            copyStream(is, fos);
            status.success = true;
        }
        catch (FileNotFoundException e)
        {
            // Raised, for example, when the server answers 404 or the cache file can't be opened;
            // the partial file is deleted so a later exists check won't treat it as a cached
            // image.
            status.message = "Network error: " + e.getMessage() + " File NOT Found!";
            status.success = false;
            if ((file != null) && (file.exists()))
                file.delete();
        } catch (Exception e)
        {
            // Also catches the RuntimeException that copyStream wraps around read and write
            // failures, again deleting the partial file.
            status.message = "Network error: " + e.getMessage() + ", please check your connection.";
            status.success = false;
            if ((file != null) && (file.exists()))
                file.delete();
        } finally
        {

            // Each resource is closed in its own try, so a failure closing one still lets the
            // other stream and the connection be released.
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (ucon != null)
                ucon.disconnect();
        }

        return status;
    }

    /**
     * Copies in 1024-byte chunks and publishes the running total after every chunk, e.g. a
     * 2500-byte body reports 1024, 2048 and then 2500.
     */
    public void copyStream(InputStream input, OutputStream output)
    {
        try
        {
            byte[] buffer = new byte[1024]; // Adjust if you want
            int bytesRead;
            int totalRead = 0;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1)
            {
                output.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                this.publishProgress(totalRead);
            }
        } catch (Exception pe)
        {
            // read/write errors are passed on to the caller
            throw new RuntimeException(pe);
        }
    }

    @Override
    protected ApiStatus doInBackground(String... urls)
    {
        // Only the first URL is used; any further ones are ignored.
        String strUrl = urls[0];
        return downloadImage(strUrl);
    }

    @Override
    protected void onPostExecute(ApiStatus status)
    {
        if (status.success)
        {
            Logger.log("ImageDownloader: >>>>>>>>>>>>>Show File >>>>>>>>>>>>> " + filePath);
            imageView.setVisibility(View.VISIBLE);
            // decodeFile returns null for a file it can't decode, which leaves the view with no
            // image.
            Bitmap bmp = BitmapFactory.decodeFile(filePath);

            imageView.setImageBitmap(bmp);
            if (statusView != null)
                statusView.setText("");
        } else
        {
            Logger.log("ImageDownloader: Error >>>>>>>>>>>>>>" + status.message);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        // Percent of contentLength received, e.g. 512 of 2048 bytes gives 25; the number is shown
        // only when contentLength is positive.
        int value = (int) (progress[0] * 1.0 / contentLength * 100.0);
        if (statusView != null)
            statusView.setText(contentLength > 0 ? "Loading " + value + "%" : "Loading...");
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPreExecute()
    {
        // Shows a starting label before the first chunk arrives.
        if (statusView != null)
            statusView.setText("Loading 0%");
        super.onPreExecute();
    }
}
