/*
 * Supplies application-wide objects to the injection graph, all built from the Application context
 * the module holds. Preferences comes first, and SystemUtil and LockUtil are then built on top of
 * the Preferences instance they are given. Glide, a content directory path and ClickLogUtil, which
 * wraps the network ApiService, complete the set. A static helper applies one of three bundled
 * NotoSans weights to a TextView, loading each Typeface from assets once and reusing it
 * afterwards.
 */
package com.kt.blice.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.kt.blice.network.ApiService;
import com.kt.blice.util.ClickLogUtil;
import com.kt.blice.util.LockUtil;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class ApplicationModule {

    private static final String CONTENT_DIRECTORY_NAME = "omwt";

    /**
     * These are cached per process and shared by every TextView; each stays null until setFont
     * first asks for that weight.
     */
    private static Typeface mediumFont;
    private static Typeface lightFont;
    private static Typeface regularFont;

    /**
     * Holds the Application, so the singletons built from it keep the application context rather
     * than an Activity.
     */
    private final Context mContext;

    ApplicationModule(Application application) {
        super();
        mContext = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mContext;
    }

    @Provides
    @Singleton
    SystemUtil provideSystemInfo(Preferences preferences){
        return new SystemUtil(mContext, preferences);
    }

    @Provides
    @Singleton
    Preferences providePreferenceUtil(){ return new Preferences(mContext); }

    @Provides
    @Singleton
    RequestManager provideGlide(Context context){ return Glide.with(context); }

    /**
     * The name keeps this binding apart from any other String binding. For example, a files dir of
     * /files gives /files/omwt.
     */
    @Provides
    @Singleton
    @Named("directory")
    String provideDirectory(Context context) { return context.getFilesDir().getAbsolutePath() + File.separator + CONTENT_DIRECTORY_NAME; }

    @Singleton
    @Provides
    ClickLogUtil provideClickLogUtil(ApiService api){
        return new ClickLogUtil(api);
    }

    @Provides
    @Singleton
    LockUtil provideLockUtil(Preferences preferences, SystemUtil systemUtil) {
        return new LockUtil(preferences, systemUtil);
    }

    /**
     * Any fontType other than "medium", "light" or "regular", including null, leaves the view's
     * typeface unchanged.
     */
    public static void setFont(TextView textView, String fontType) {
        if ("medium".equals(fontType)) {
            if (mediumFont == null) {
                mediumFont = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/NotoSans-Medium.ttf");
            }
            textView.setTypeface(mediumFont);
        }else if ("light".equals(fontType)) {
            if (lightFont == null) {
                lightFont = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/NotoSans-Light.ttf");
            }
            textView.setTypeface(lightFont);
        }else if ("regular".equals(fontType)) {
            if (regularFont == null) {
                regularFont = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/NotoSans-Regular.ttf");
            }
            textView.setTypeface(regularFont);
        }
    }

}
