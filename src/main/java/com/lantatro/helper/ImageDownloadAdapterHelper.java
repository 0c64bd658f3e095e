/*
 * Loads images into ImageViews through an in-memory URL cache and one background thread.
 * displayImage shows a cached bitmap at once; otherwise it queues a request and shows the progress
 * bar. The worker pops requests newest first from a shared stack, downloads them with
 * ImageDownloadHelper and caches the result. If the view's tag still equals the URL, it posts a
 * BitmapDisplayer to the UI thread, which sets the image and refreshes the adapter. The stack is
 * guarded by its own monitor, with wait and notifyAll linking producer and worker.
 */
package com.lantatro.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ImageDownloadAdapterHelper {

    /**
     * Keyed by URL and filled only by the worker thread; a download that throws stores null under
     * its URL.
     */
    private Map<String, Bitmap> imageMap = Collections.synchronizedMap( new HashMap<String, Bitmap>() );
    private ImageQueue imageQueue = new ImageQueue();
    /**
     * Started by queueImage only while its state is NEW, so it runs at most once per helper.
     */
    private Thread imageLoaderThread = new Thread( new ImageQueueManager() );
    private ImageDownloadHelper imageDownloadHelper;
    /**
     * Held as Object but cast to ArrayAdapter in BitmapDisplayer, so it must be an ArrayAdapter or
     * null.
     */
    private Object adapter;
    /**
     * BitmapDisplayer reads this when it runs, so it uses the value from the latest displayImage
     * call: true sets the image drawable, false sets the background.
     */
    private boolean isResource;
    
    
    public ImageDownloadAdapterHelper( Context context, Object obj ){
    	this.adapter = obj;
        // One below normal priority (5 - 1 = 4).
        imageLoaderThread.setPriority( Thread.NORM_PRIORITY - 1 );
        
        imageDownloadHelper= new ImageDownloadHelper(context,true);
    }

    //Image Cache'den veya uzaktan cacheye yüklenir
    public void displayImage( String url,Activity activity, ImageView imageView,ProgressBar progressBar ,boolean isResource)
    {
    	this.isResource = isResource;
        // A cache hit is displayed synchronously, with no queueing or network access.
        if( imageMap.containsKey( url ) )
        {
        	BitmapDrawable bdrawable = new BitmapDrawable(imageMap.get(url));
        	if(isResource)
        		imageView.setImageDrawable(bdrawable);
            else
            	imageView.setBackgroundDrawable(bdrawable);
        	if(progressBar!=null)
        		progressBar.setVisibility(View.GONE);	
        	imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            queueImage( url,activity, imageView , progressBar );
            if(progressBar!=null)
            	progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void queueImage( String url, Activity activity, ImageView imageView , ProgressBar progressBar)
    {
        // Retries Clean until one pass finishes without an exception, then leaves the loop.
        while(true){
        	
        	
        	try{
        		// Bu imageview'lar için stack başında eğer indirme durumunda varsa kaldır.
                //büyük olasılıkla kaldırılır
                imageQueue.Clean( imageView );
                break;
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        
        // The request keeps the view and progress bar so that the worker can update them later.
        ImageRef imageRef =  new ImageRef( url, imageView, progressBar );

        synchronized( imageQueue.imageRefs ) 
        {
            // Because this is a Stack, the newest request is served first; notifyAll wakes the
            // worker if it is waiting in run.
            imageQueue.imageRefs.push( imageRef );
            imageQueue.imageRefs.notifyAll();
        }

        // Yeni bir thread'de resim yükleyicisini başlatmaya çalış
        if( imageLoaderThread.getState() == Thread.State.NEW )
            imageLoaderThread.start();
         
    }

    private class ImageQueue
    {
        private Stack<ImageRef> imageRefs =
                new Stack<ImageRef>();

        // Image zaten kuyruktaysa kaldır, imageView başka bir resim döndürülmüşse
        // görünür olamaz.
        public void Clean( ImageView view )
        {
            // i advances only when nothing is removed, because remove shifts later items down; for
            // example, [A, A, B] cleaned for view A removes index 0 twice and leaves [B].
            for( int i = 0 ; i < imageRefs.size(); )
            {
                if( imageRefs.get( i ).imageView == view )
                    imageRefs.remove( i );
                else ++i;
            }
        }
    }

    private class ImageRef
    {
        public String url;
        public ImageView imageView;
        public ProgressBar progressBar;
        public ImageRef( String u, ImageView i, ProgressBar p )
        {
            url = u;
            imageView = i;
            progressBar = p;
        }
    }

    //yüklemek için resim kuyruğunda sürekli döngü
    private class ImageQueueManager implements Runnable
    {
        @Override
        public void run() {
            // The loop ends only on interruption: either wait throws InterruptedException, or
            // Thread.interrupted reports the flag after a request.
            try {
                while( true )
                {
                    // wait if queue is empty
                    if( imageQueue.imageRefs.size() == 0 )
                    {
                        synchronized( imageQueue.imageRefs )
                        {
                            // Sleeps until queueImage pushes and notifies, unless it already has.
                            if( imageQueue.imageRefs.size() == 0 )
                                imageQueue.imageRefs.wait();
                        }
                    }

                    //resmi indir
                    if( imageQueue.imageRefs.size() != 0 )
                    {
                        ImageRef imageToLoad;

                        synchronized( imageQueue.imageRefs )
                        {
                            // Clean may have emptied the stack since the check above.
                            if( imageQueue.imageRefs.isEmpty() )
                                continue;
                            imageToLoad = imageQueue.imageRefs.pop();
                        }
                        
                        // If getBitmap throws, bmp stays null, and that null is cached and passed
                        // to BitmapDisplayer.
                        Bitmap bmp = null;

                        try {
                        	
							bmp = imageDownloadHelper.getBitmap( imageToLoad.url );
						} catch (Exception e) {
							e.printStackTrace();
						}

                        imageMap.put( imageToLoad.url, bmp );
                        // The view may have been rebound to another URL during the download; the
                        // result is posted only if its tag still equals this URL, so an untagged
                        // view never receives it.
                        Object tag = imageToLoad.imageView.getTag();

                        //resmin içeriğini imageview'a yükle
                        if( tag != null && ( (String)tag ).equals( imageToLoad.url ) )
                        {
                            BitmapDisplayer bmpDisplayer =
                                    new BitmapDisplayer( bmp, imageToLoad.imageView,imageToLoad.progressBar );
                            // The view's context is cast to Activity, so each view must belong to
                            // an Activity.
                            Activity a =
                                    (Activity)imageToLoad.imageView.getContext();
                            a.runOnUiThread( bmpDisplayer );
                        }
                    }

                    if( Thread.interrupted() )
                        break;
                }
            } catch( InterruptedException e ) {}
        }
    }

    //Ui threaddeki resmi yükler
    private class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;
        ProgressBar progressBar;
        public BitmapDisplayer( Bitmap b, ImageView i , ProgressBar p)
        {
            bitmap = b;
            imageView = i;
            progressBar = p;
        }

        public void run()
        {
            // With a null bitmap the progress bar stays visible and the view is left unchanged.
            if( bitmap != null ){
            	BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
            	if(isResource)
            		imageView.setImageDrawable(bdrawable);
                else
                	imageView.setBackgroundDrawable(bdrawable);
            	
            	if(progressBar!=null)
            		progressBar.setVisibility(View.GONE);
            	imageView.setVisibility(View.VISIBLE);
            }else{
            	if(progressBar!=null)
            		progressBar.setVisibility(View.VISIBLE);
            }
            
            // Runs on the UI thread after every request, including those whose bitmap is null.
            if(adapter!=null)
            	((ArrayAdapter)adapter).notifyDataSetChanged();
            
            
        }
    }
}
