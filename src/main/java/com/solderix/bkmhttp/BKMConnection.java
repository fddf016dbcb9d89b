package com.solderix.bkmhttp;

import android.content.Context;

import com.solderix.bkmcache.BKMCache;
import com.solderix.bkmcache.BKMCacheFactory;
import com.solderix.bkmcoreutils.bkmstreams.BKMInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Esta clase será la encargada de realizar todas las conexiones HTTP. Actuará como intermediario entre la cache de datos y conectará
 * a traves del protocolo http si fuese necesario. En ella se mandan y reciben todas las peticiones HTTP a traves de una petición y
 * una respuesta respectivamente.
 *
 */
public class BKMConnection {
    /**
     * Identificador por defecto de la categoria de cache (Cada cache tiene una categoria en la cual puede guardar multiples
     * ficheros) con la que se guardaran todas las respuestas que lleguen de conexiones http.
     */
    private static String _defaultCacheNameIdentifier = "DefaultHttpCache";

    /**
     * Tiempo de cache por defecto que se establecerá a las respuestas
     */
    private static double _defaultCacheTime = 500d;

    /**
     * Determina si el tiempo de cache no debe de ser tenido en cuenta o debe de ponerse un valor por defecto
     */
    private static double _cacheTimeDontGiven = -1.0;

    /**
     * Kept for the whole life of the object because every cache lookup and write goes through
     * BKMCacheFactory with this context.
     */
    private Context _context = null;

    /**
     * Constructor
     *
     * @param context Contexto de la aplicación
     */
    public BKMConnection(Context context) {
        this._context = context;
    }

    /**
     * Devuelve el array de bytes de los datos intercambiados en la transmisión
     *
     * @param is Inputstream con los datos de la transmisión
     *
     * @return Devuelve el arry de bytes de los datos intercamiados en la transmisión
     */
    private byte[] getBytesFromResponse(InputStream is) throws Exception {
        // A read that fails partway is rethrown, so the caller fails the request instead of
        // handing on a null stream.
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = null;
            baos = new ByteArrayOutputStream();
            // The body is read in 16 KB chunks into one array, so the same bytes can feed the
            // handler and later be written to the cache.
            byte[] byteBuffer = new byte[16384];
            int len = -1;
            while ((len = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                baos.write(byteBuffer, 0, len);
            }
            baos.flush();
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return bytes;
    }

    /**
     * Devuelve los datos de la cache con el identificador de categoría proporcionado y el identificador de elemento
     *
     * @param cacheID     Identificador de categoría de cache de la cual se pretenden obtener los datos
     * @param itemCacheID Identificador de elemento dentro de la cache
     *
     * @return Devuelve un Inputstream con los datos del elemento en caso de haber localizado los datos o un null en caso contrario
     */
    private InputStream getDataFromCacheWithIdentifier(String cacheID, String itemCacheID)
    {

        //Buscar categoría de cache con el identificador proporcionado
        BKMCache cache = BKMCacheFactory.getCacheForCategory(this._context, cacheID);

        //En caso de no haberse encontrado por se busca en la categoría de cache de datos por defecto
        if (cache==null)
        {
            // Reads and writes share this fallback, so a missing category still round-trips
            // through the default category. The lifetime 500d becomes the int 500.
            cache = BKMCacheFactory.getCacheForCategory(this._context, _defaultCacheNameIdentifier, (int)_defaultCacheTime);
        }

        //Devolver el inputstream con los datos de salida 
        return cache.getItemInputStreamWithId(itemCacheID);
    }

    /**
     * Guarda un array de bytes con los datos que le llegan en la llamada en la cache de datos
     *
     * @param cacheData   Datos a cachear de la llamada
     * @param cacheID     Identificador de la cache donde se guardaran los datos
     * @param itemCacheID Identificador del elemento dentro de la cache para guardar los datos
     * @param ttl         Tiempo de vida de los datos en caché
     */
    private void saveDataInCache(byte[] cacheData, String cacheID, String itemCacheID, double ttl)
    {
        //Buscar categoría de cache con el identificador proporcionado
        BKMCache cache = BKMCacheFactory.getCacheForCategory(this._context, cacheID);
        //En caso de no haberse encontrado por se busca en la categoría de cache de datos por defecto
        if (cache==null)
        {
            cache = BKMCacheFactory.getCacheForCategory(this._context, _defaultCacheNameIdentifier, (int)_defaultCacheTime);
        }

        //Añadir los datos al elemento elemento en tiempo de vida de no proporcionado o con este en caso contrario
        if (ttl!=_cacheTimeDontGiven)
        {
            cache.addItemWithBytes(cacheData, itemCacheID, (int)ttl);
        }
        else
        {
            cache.addItemWithBytes(cacheData, itemCacheID);
        }
    }

    /**
     * Genera un objeto BKMResposne a partir de los datos obtenidos de la cache. Esto se utilizara en Peticiones SYNC. El flag
     * dataComeFromCache estará activado.
     *
     * @param is     Inputstream de la respuesta que se ha obtenido de la cache
     * @param oHandler Manejador de la peticion que contendra el BKMResponse que se generara
     * @return Peticion manejada
     */
    private BKMResponse generateBKMResponseFromCacheDataInputStream(InputStream is, BKMRequestHandler oHandler) {

        //Manejar la peticion con el BKMRequestHandler proporcionado
        BKMResponse bkmspecificResponse =  oHandler.manageSYNCRequestResult(is, null);
        // The handler received a null HttpResponse on this path, so it cannot tell a cache hit
        // from a network reply. The flag is set afterwards to mark it.
        bkmspecificResponse.dataComeFromCache = true;

        return bkmspecificResponse;
    }

    /**
     * Metodo para conexiones rest asincronas (sin implementar).
     */
    public void sendASYNCRequest(BKMRequest bkmRequest, BKMRequestHandler oHandler) {
    }

    /**
     * Método usado para realizar las conexiones SYNC rest contra servidores externos. Este método recibira una peticion request
     * y un handler de la respuesta al cual se llamara en cuanto se reciba una respuesta.
     * El metodo que se llamara con la respuesta es BKMRequestHandler.manageSYNCRequestResult(inputStream, response).
     * Los bytes de la respuesta se enviaran a guardar a la cache en caso de que al bkmRequest se le haya puesto el flag
     * saveDataInCache en true. El identificador de los datos en cache se sacara de getCacheDataIdentifier.
     *
     * @param bkmRequest Request a enviar
     * @param oHandler    Handler que generara el BKMResponse a partir de los datos obtenidos
     * @return El BKMResponse resultado de la peticion realizada
     */
    public BKMResponse sendSYNCRequest(BKMRequest bkmRequest, BKMRequestHandler oHandler) throws Exception {
        //Response a devolver por el metodo
        BKMResponse oResultBKMResponse = null;

        //Inputstream de respuesta de la petioción
        InputStream is = null;

        //Flag para conocer si habrá que lanzar un conexión en vez de utilizar la que pueda estar en caché
        boolean launchRequestToServer = false;

        // Any exception in the cache read, the HTTP call or the handler is logged and rethrown
        // below.
        try {
            //Buscar la conexion en cache si se ha determinado que se haga
            switch (bkmRequest.requestBehavior) {

                //Si se desea buscar primero la cache e ir luego al servidor si no está se buscaran los datos de la cache
                case FirstReadFromCache:
                    is = getDataFromCacheWithIdentifier(bkmRequest.cacheIdentifier, bkmRequest.getCacheDataIdentifier());

                    //Generar un BKMResposne en caso de haber tenido exito (sino se activa la conexión con el servidor
                    if (is!= null)
                        oResultBKMResponse = generateBKMResponseFromCacheDataInputStream(is, oHandler);
                    else
                        launchRequestToServer = true;

                    break;

                // Always contacts the server, but the reply may still be written to the cache. Any
                // behavior not listed leaves launchRequestToServer false, and the method then
                // returns null without a request.
                case DontReadFromCache:
                    launchRequestToServer = true;
                    break;

            }
            //LLamar a la conexión en el servidor
            if (launchRequestToServer)
            {
                //Generar el cliente HTTP
                HttpClient httpClient = new DefaultHttpClient();

                //Ejecutar la peticion HTTP de la request realizada
                HttpResponse httpResponse = httpClient.execute(bkmRequest.getUrlRequest());

                //Se obtiene el body de la respuesta como un array de bytes (para poder ser almacenado en cache despúes)
                // An answer with no entity (a 204 or 304) has no body, and its bytes stay null.
                byte[] responseBytes = httpResponse.getEntity() != null ? getBytesFromResponse(httpResponse.getEntity().getContent()) : null;

                //Generar el inputstream a partir de response
                if (responseBytes!= null)
                    is = new BKMInputStream(responseBytes);

                //Lanzar el metodo manejador de la respuesta
                oResultBKMResponse = oHandler.manageSYNCRequestResult(is, httpResponse);

                //Si se desea guardar los datos de response en cache se hara. Only a 2xx answer is
                // cached, so an error body is never served later as data.
                if (bkmRequest.saveDataInCache && httpResponse.getStatusLine().getStatusCode() < 300)
                {
                    // The lifetime comes from the response the handler just built, so the cache
                    // write must stay after the handler call.
                    double ttlToSaveData = oResultBKMResponse.ttl;
                    if (ttlToSaveData==0) //Si la peticion no especifico tiempo de vida, se pondrá a -1 (se cacheara con tiempo por defecto)
                        ttlToSaveData=_cacheTimeDontGiven;

                    // Uses the same category and item identifiers as the FirstReadFromCache
                    // lookup, so a later request with that behavior finds this entry.
                    saveDataInCache(responseBytes, bkmRequest.cacheIdentifier, bkmRequest.getCacheDataIdentifier(), ttlToSaveData);
                }
            }

        }
        catch (Exception e) {
            // Logged here and rethrown unchanged, so the caller gets the original exception type.
            e.printStackTrace();

            //Relanzar la excepcion de vuelta
            throw e;
        }

        // Null when the behavior matched no case, or when the handler itself returned null.
        return oResultBKMResponse;
    }
}
