/*
 * Works out the app's colours from the colour profile in the app info held by the data manager,
 * with fallbacks from Constants. Each public getter reads a profile key through getColorForId,
 * treats white or a thrown error as not configured, and returns either that colour or a darker
 * shade made by scaling the HSV brightness.
 */
package es.veldevik.agents.sport.utils;

import android.graphics.Color;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;

public class MDSSportColorUtils {
    /**
     * Reads the colour from the app info's colour profile. Returns white when the profile or key is
     * missing. parseColor throws on a malformed string.
     */
    private static int getColorForId(String colorKey) {
        AppInfo result = (AppInfo) BKMApplicationManager.getInstance().getDataManager().get(Constants.METHOD_APPINFO_FROM_LOCAL, null);
        
        int retorno = Color.WHITE;
        if(result != null && result.mAppColorProfile != null) {
            String colorString = result.mAppColorProfile.get(colorKey);
            if(colorString != null) {
                retorno = Color.parseColor(colorString);
            }
        }

        return retorno;
    }
    
    /**
     * Keeps only the red, green and blue bytes, so 0xFF336699 becomes "#336699" with no alpha.
     */
    private static String toHexInt(int color) {
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        return hexColor;
    }
    
    /**
     * Scales HSV brightness by mutation: a brightness of 0.5 with 0.8 gives 0.4, while hue and
     * saturation are kept.
     */
    private static int getDarkerColor(int color, float mutation){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= mutation; 
        return Color.HSVToColor(hsv);
    }
    
    private static int getLightenColor(int color, float mutation){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Shrinks the distance to full brightness instead: 0.5 with 0.5 becomes 1 - 0.5 * 0.5 =
        // 0.75.
        hsv[2] = 1.0f - ( (1.0f - hsv[2]) * mutation );
        return Color.HSVToColor(hsv);
    }

    public static int getAppColor() {
        int aux = Color.WHITE;
        try {
            aux = getColorForId("color");
        } catch (Exception e) {
        }
        
        // White counts as "not configured", so a profile set to pure white also falls back, as does
        // a lookup that throws (a malformed colour).
        return (aux == Color.WHITE) ? Color.parseColor(Constants.COLOR_DEFAULT_APP_COLOR) : aux;
    }

    public static int getAppUserColor() {
        int aux = Color.WHITE;
        try {
            aux = getColorForId("colorUser");
        } catch (Exception e) {
        }
        
        // Same fallback rule as getAppColor, but for the colorUser key and the default user
        // colour.
        return (aux == Color.WHITE) ? Color.parseColor(Constants.COLOR_DEFAULT_USER_APP_COLOR) : aux;
    }

    public static int getAppTextShadowColor() {
        int aux = Color.WHITE;
        try {
            aux = getColorForId("color");
        } catch (Exception e) {
        }
        
        // Reads the app colour key but falls back to the default user colour; both paths darken to
        // 80 percent brightness.
        return (aux == Color.WHITE) ? getDarkerColor(Color.parseColor(Constants.COLOR_DEFAULT_USER_APP_COLOR), 0.8f) : getDarkerColor(aux, 0.8f);
    }

    public static int getAppSeparatorLightColor() {
        int aux = Color.WHITE;
        try {
            aux = getColorForId("color");
        } catch (Exception e) {
        }
        
        // Separators use the same rule with 85 percent here and 95 percent in the dark variant
        // below.
        return (aux == Color.WHITE) ? getDarkerColor(Color.parseColor(Constants.COLOR_DEFAULT_USER_APP_COLOR), 0.85f) : getDarkerColor(aux, 0.85f);
    }

    public static int getAppSeparatorDarkColor() {
        int aux = Color.WHITE;
        try {
            aux = getColorForId("color");
        } catch (Exception e) {
        }
        
        return (aux == Color.WHITE) ? getDarkerColor(Color.parseColor(Constants.COLOR_DEFAULT_USER_APP_COLOR), 0.95f) : getDarkerColor(aux, 0.95f);
    }
    
}
