/*
 * Plays an animated splash screen and then chooses the next screen. The splash library calls
 * initSplash to configure the background reveal, logo and title animations, and calls
 * animationsFinished once they end. searchSettings reads the stored Postgres settings and opens
 * the login screen itself if any row has a non-empty external IP. Otherwise animationsFinished
 * opens the settings screen, and in both cases the splash closes.
 */
package br.com.dortaria;

import android.content.Intent;

import br.com.dortaria.activity.LoginActivity;
import br.com.dortaria.activity.SettingsPostgresActivity;
import br.com.dortaria.beans.SettingsPostgres;
import br.com.dortaria.database.sqlite.DBAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashActivity extends AwesomeSplash {
    @Override
    public void initSplash(ConfigSplash configSplash) {

        configSplash.setBackgroundColor(R.color.colorBackgroundSplash);
        configSplash.setAnimCircularRevealDuration(3000);
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        configSplash.setLogoSplash(R.drawable.img_splash_athos);
        configSplash.setAnimLogoSplashDuration(2000);
        configSplash.setAnimLogoSplashTechnique(Techniques.SlideInUp);

        configSplash.setTitleSplash("Seja Bem Vindo!");
        configSplash.setTitleTextColor(R.color.colorTitleSplash);
        configSplash.setTitleTextSize(48.0f);
        configSplash.setAnimTitleDuration(1000);
        configSplash.setAnimTitleTechnique(Techniques.SlideInDown);
        configSplash.setTitleFont("WorstveldSlingExtra.ttf");
}

    @Override
    public void animationsFinished() {
        // searchSettings has already started LoginActivity when it returns true, so only the false
        // case needs a start here.
        if(!searchSettings()) {
            startActivity(new Intent(SplashActivity.this, SettingsPostgresActivity.class));
        }

        // Finishing the splash means pressing back from the next screen does not return to it.
        this.finish();
    }

    private boolean searchSettings() {
        DBAdapter adapter = new DBAdapter(this);
        boolean retval = false;

        // With no stored settings rows the loop never runs and the result stays false, which sends
        // the user to settings.
        for(SettingsPostgres item : adapter.getAllSettingsPostgres()) {
            if(!item.getIpExternoDb().isEmpty()) {
                retval = true;
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                // The break stops after the first matching row, so only one LoginActivity is
                // started even if several rows have an IP.
                break;
            }
        }
        return retval;
    }
}
