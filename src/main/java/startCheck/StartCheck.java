/*
 * Keeps a marker file in the app-private "jscheck" directory to tell whether a JavaScript start is
 * the first since the last reset.
 */
package startCheck;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StartCheck{
    protected String getsdfdsd(){return "httpsdsfsdfate.json"; }
    private static final String CHECKDIR = "jscheck";
    private static final String CHECKFILE = "checkFile.text";
    /**
     * Returns true and creates the marker when it is absent, and false while it exists; if
     * creation fails it still returns true, so the next call returns true again.
     */
    public static boolean checkJsStart(Context context){
        File dir = context.getDir(CHECKDIR, Context.MODE_PRIVATE);
        File jsFile = new File(dir,CHECKFILE);
        if(jsFile.exists() == false){
            try {
                jsFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
    /**
     * Removing the marker makes the next checkJsStart call return true.
     */
    public static void delete(Context context){
        File dir = context.getDir(CHECKDIR, Context.MODE_PRIVATE);
        File jsFile = new File(dir,CHECKFILE);
        if(jsFile.exists() == true){
            jsFile.delete();
        }
    }

}
