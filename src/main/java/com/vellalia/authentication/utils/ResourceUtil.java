/*
 * Looks up Android resource ids by name inside the calling app's own package, and loads JSON from
 * bundled asset files. The id helpers differ only in the resource type they pass to getIdentifier,
 * so a name that does not exist for that type yields 0 rather than an exception. The dialog
 * builders pass those ids straight on to the theme, inflater and findViewById. getAssets reads an
 * asset into a string, drops a fixed-length prefix and parses the rest as a JSON object.
 */
package com.vellalia.authentication.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ResourceUtil {
    /**
     * Returns 0 if this package has no layout by that name; the other id helpers behave the same
     * for their own types.
     */
    public static int getLayoutId(Context context, String paramString){
        return context.getResources().getIdentifier(paramString, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String paramString){
        return context.getResources().getIdentifier(paramString, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String paramString){
        return context.getResources().getIdentifier(paramString, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String paramString){
        return context.getResources().getIdentifier(paramString, "style", context.getPackageName());
    }

    public static int getId(Context context, String paramString){
        return context.getResources().getIdentifier(paramString, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String paramString){
        return context.getResources().getIdentifier(paramString, "color", context.getPackageName());
    }

    /**
     * Returns null when the asset cannot be opened, read or parsed, because every exception is
     * caught and only printed. Bytes are decoded with the reader's default charset.
     */
    public static JSONObject getAssets(Context context, String name) {
        JSONObject jsonObject = null;
        try {
            InputStream inputStream = context.getAssets().open(name);
            if (inputStream != null) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Lines are concatenated without separators, up to the end of the stream.
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                String content = stringBuilder.toString();
                // The first 10 characters are a prefix ahead of the JSON body
                if(content.length()>10){
                    content = content.substring(10);
                }
                jsonObject = new JSONObject(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
