package com.solderix.bkmimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.solderix.bkmcache.BKMCache;
import com.solderix.bkmcache.BKMCacheFactory;
import com.solderix.bkmlog.BKMLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Clase responsable de la descarga de imagenes asi como de su caché
 *
 */
public class BKMImageV2 {
    /**
     * Número máximo de conexiones simultaneas de descarga de imagenes que se pueden producir, si se supera este límite la petición
     * se colocara en una cola de espera hasta que se pueda lanzar
     */
    public static int maxConnections = 3;

    /**
     * Conexiones actualemente en marcha
     */
    private static int currentConnections = 0;

    /**
     * Cola de espera de conexiones
     */
    private static ArrayList<BKMImageHolder> queue = new ArrayList<BKMImageV2.BKMImageHolder>();

    /**
     * Número máximo de elementos a cachear en cache
     */
    public static int fastCacheMaxItems = 100;

    /**
     * Máximo de memoria que tiene la máquina virtual (en kilobytes)
     */
    private final static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

    /**
     * Máximo tamaño en kilobytes que puede ocupar la cache en memoria (está a un octavo del total de memoria de la
     * máquina virtual)
     */
    public static int fastCacheMaxBytes = maxMemory / 8;

    /**
     * Callback de las peticiones de imagenes
     */
    public interface OnImageReceived {
        /**
         * Runs on the main thread with a non-null bitmap. Queued requests for the same url receive
         * this same response object.
         */
        public void bkmImageReceived(BKMImageResponseV2 response);

        /**
         * Called whenever the bitmap is null. errorType stays unset when the bytes could not be
         * decoded, or when getImage(holder) skipped the load.
         */
        public void bkmImageReceivedWithError(BKMImageResponseV2 response);

        /**
         * Called synchronously from getImage when the url is null or empty or the context is null.
         * No task is started.
         */
        public void bkmImageInvalidParams(String url, boolean ignoreCache, Context ctx);
    }

    /**
     * Datos de una peticion de imagen
     *
     */
    private static class BKMImageHolder {
        private String url;
        private boolean ignoreCache;
        private Context ctx;
        private OnImageReceived callback;
        /**
         * Set by getBitmap on the background thread and copied into the response in
         * doInBackground.
         */
        private boolean loadedFromFastCache = false;
        private boolean loadedFromSlowCache = false;
    }

    /**
     * cache en memoria para evitar volver a descargar la imagen si ya se ha descargado (no hace peticion a cache fisica)
     */
    private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(fastCacheMaxBytes ) {
        // Both sizeOf and the capacity fastCacheMaxBytes are in kilobytes. With a 64 MB heap,
        // maxMemory is 65536 and the capacity is 8192. A 100x100 ARGB_8888 bitmap is 40000 bytes
        // and counts as 39, and bitmaps under 1024 bytes count as 0. The capacity is read once
        // when the class initializes, so later changes to fastCacheMaxBytes do not resize it.
        @SuppressLint("NewApi")
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getByteCount() / 1024;
            } else {
                return bitmap.getHeight() * bitmap.getRowBytes() / 1024;
            }
        }
    };

    /**
     * Añade un elemento a la cache en memoria
     *
     * @param url
     * @param bm
     */
    private static synchronized void addFastCacheItem(String url, Bitmap bm) {
        // Null key or value is skipped because LruCache.put throws on either.
        if (url != null && bm != null) {
            mMemoryCache.put(url, bm);
        }
    }

    /**
     * Limipiar la cache
     */
    public static void cleanCache() {
        // Clears only the memory cache. Bitmaps in the disk cache stay and are still found by
        // getBitmap.
        mMemoryCache.evictAll();
    }

    /**
     * Obtiene un bitmap de una determinada url
     *
     * @param holder datos de la peticion; si ignoreCache es true no se usa la cache y la imagen vendrá directamente de la url.
     * @return
     * @throws IOException
     */
    private static Bitmap getBitmap(BKMImageHolder holder) throws IOException {
        //Extraer los params
        boolean ignoreCache = holder.ignoreCache;
        // The URL is parsed before any cache lookup, so a malformed url throws even when its
        // bitmap is cached.
        String imageUrl = holder.url;
        Context ctx = holder.ctx;
        //Transformar la url para poder extarer datos con ella
        URL url = new URL(imageUrl);

        //Cache en disco por defecto para imagenes
        BKMCache bkmCache = BKMCacheFactory.getImageCache(ctx);
        Bitmap bm = null;
        if (!ignoreCache) {
            //buscar imagen en cache
            bm = mMemoryCache.get(imageUrl);
            //Indicar si se ha obtenido de la cache rapida
            holder.loadedFromFastCache = bm != null;

            // A disk hit is not copied into the memory cache. Only a fresh download fills both.
            if (bm == null) {
                //Intentar obtener el bitmap de la cache de bkmImage
                bm = bkmCache.getBitmapWithId(imageUrl);
                //Indicar si se ha obtenido de la cache lenta
                holder.loadedFromSlowCache = bm != null;
            }
        }

        //Si no se ha encontrado el bitmap en cache se realizara la descarga
        if (bm == null) {
            //abrir conexion con url
            InputStream inputStream = url.openStream();

            //Leer datos de fuente y escribirlos en bytearrayoutputstream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole body is buffered because BitmapFactory.decodeByteArray needs the complete
            // array.
            byte buffer[] = new byte[1024];
            int len = -1;
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } finally {
                //Cerrar inputStream (also when the read fails partway)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            //Escribir el array de bytes descargado
            byte b[] = baos.toByteArray();

            //da me el bm del array
            bm = BitmapFactory.decodeByteArray(b, 0, b.length);

            //Guardar el bitmap en las caches (si se ha decodificado el bitmap correctamente (no era null) y no se purga la cache
            //(flag ignorecache))
            if (!ignoreCache && bm != null) {
                // Reached only when caching is allowed and decoding succeeded. Undecodable data is
                // never stored and ends in the error callback.
                addFastCacheItem(imageUrl, bm);
                bkmCache.addBitmap(bm, imageUrl);
            }
        }

        //Devolver resultado
        return bm;
    }

    /**
     * obtenemos una imagen desde una url
     *
     * @param holder
     * @return
     * @throws IOException
     */
    private static Bitmap getImage(BKMImageHolder holder) throws IOException {
        Bitmap bm = null;

        // A null url or context returns null without throwing, which the task reports as an error
        // with no errorType.
        if (holder.url != null && holder.ctx != null)
            bm = getBitmap(holder);

        return bm;
    }

    /**
     * Thread para realizar la carga de imagenes en paralelo de las imagenes.
     *
     */
    private static class ImageAsyncTask extends AsyncTask<Void, Void, BKMImageResponseV2> {
        private BKMImageHolder holder = null;

        public ImageAsyncTask(BKMImageHolder holder) {
            this.holder = holder;
        }

        @Override
        protected BKMImageResponseV2 doInBackground(Void... params) {
            BKMImageResponseV2 bkmResponse = new BKMImageResponseV2();
            try {
                // The cache flags are read after getImage, because getBitmap sets them during the
                // load.
                Bitmap bm = getImage(holder);
                bkmResponse.fromFastCache = holder.loadedFromFastCache;
                bkmResponse.fromSlowCache = holder.loadedFromSlowCache;
                bkmResponse.url = holder.url;
                bkmResponse.bm = bm;
            } catch (MalformedURLException e) {
                // This catch must stay before the IOException catch, since MalformedURLException
                // is a subclass of it.
                bkmResponse.errorType = BKMImageResponseV2.ErrorType.URL_MALFORMED;
            } catch (IOException e) {
                bkmResponse.errorType = BKMImageResponseV2.ErrorType.IOEXCEPTION;
            } catch (Exception e) {
                bkmResponse.errorType = BKMImageResponseV2.ErrorType.OTHER;
            }

            return bkmResponse;
        }

        @Override
        protected void onPostExecute(BKMImageResponseV2 response) {
            // Runs on the main thread. Only a success is shared with queued duplicates. On error,
            // waiting requests for the same url stay queued and load on their own.
            if (response.bm != null) {
                holder.callback.bkmImageReceived(response);
                BKMLog.logD("Image received" + holder.url);
                //Enviar la imagen a todos aquellos que tengan la misma url en la cola
                ArrayList<BKMImageHolder> toRemove = new ArrayList<BKMImageV2.BKMImageHolder>(); 
                for(BKMImageHolder bkmh: queue){
                	// Urls are matched exactly: paths are case-sensitive, so a url differing only in
                	// case names another image.
                	if (holder.url.equals(bkmh.url)){
                		bkmh.callback.bkmImageReceived(response);
                		toRemove.add(bkmh);
                	}                		 
                }
                queue.removeAll(toRemove);
                toRemove.clear();
                                
            } else {
                holder.callback.bkmImageReceivedWithError(response);
                
            }
            
            // Must run for both success and error, or the slot is never freed and queued requests
            // never start.
            removeConnection(holder);
            super.onPostExecute(response);
        }
    }

    /**
     * Añade conexion
     **/
    private static synchronized void addConnection() {
        currentConnections++;
    }

    /**
     * Remueve la conexion
     */
    private synchronized static void removeConnection(BKMImageHolder holder) {
        queue.remove(holder);
        // The guard keeps the counter from going negative.
        if (currentConnections > 0) {
            currentConnections--;
        }
        if (currentConnections < maxConnections) {
            if (queue.size() > 0) {
                // The most recently queued request starts next, so waiting requests are served
                // newest first.
                BKMImageHolder h = queue.get(queue.size() - 1);
                queue.remove(h);
                if (h != null)
                    launchConnection(h);
            }
        }
    }

    /**
     * Añade un elemento a la cola de espera
     *
     * @param holder
     */
    private static synchronized void addToQueue(BKMImageHolder holder) {
        // Under the limit the request starts at once. Otherwise it waits until a running task
        // finishes and frees a slot.
        if (currentConnections < maxConnections) {
            launchConnection(holder);
        } else {
            queue.add(holder);
        }
    }

    /**
     * Lanza la conexion
     *
     * @param holder
     */
    private static void launchConnection(BKMImageHolder holder) {
        // The count rises before the task starts, so a concurrent addToQueue sees the slot as
        // taken.
        addConnection();
        new ImageAsyncTask(holder).execute();
        BKMLog.logD("Start Image" + holder.url);
    }

    /**
     * Peticion de la imagen
     *
     * @param url
     * @param ignoreCache indica si se debe ignorar la cache y descargar la imagen directamente.
     * @param ctx
     * @param callback
     */
    public static void getImage(String url, boolean ignoreCache,
                                Context ctx, OnImageReceived callback) {
        // With a null callback the request is dropped and nothing is reported.
        if (callback != null) {
            if (url == null || url.length() == 0 || ctx == null) {
                callback.bkmImageInvalidParams(url, ignoreCache, ctx);
                BKMLog.logD("Invalid params " + url);
            } else {
                BKMLog.logD("Request Image " + url);
                BKMImageHolder holder = new BKMImageHolder();
                holder.url = url;
                holder.ignoreCache = ignoreCache;
                holder.ctx = ctx;
                holder.callback = callback;

                // Two requests for the same url that both start below the limit download
                // separately. Only requests waiting in the queue share a result.
                addToQueue(holder);
            }
        }

    }

    /**
     * Limpia todos los items pendientes
     */
    public static synchronized void cleanAllPendingItems()
    {
    	// Only waiting requests are dropped. Running tasks still finish and call their callbacks.
    	queue.clear();
    }
}
