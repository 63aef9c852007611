package com.seltara.questionbank;

import android.app.Application;

/**
 * The application object, named in the manifest; getApplication() hands it to code without a
 * Context of its own.
 */
public class QuestionBankApplication extends Application {
    private static QuestionBankApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static QuestionBankApplication getApplication() {
        return sApplication;
    }
}
