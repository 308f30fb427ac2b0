/*
 * Shows the About screen: a title bar, a fixed version string and four underlined text links.
 * onCreate binds each link and the title bar's left button to this activity as click listener.
 * onClick then either finishes the activity or opens one of four help pages through a VIEW intent.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.widget.TitleBar;

public class AboutActivity extends Activity implements View.OnClickListener {
    private TextView TxvInstallLicense;
    private TextView TxvCloudSecurity;
    private TextView TxvPlanContent;
    private TextView TxvPrivacyAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The title bar is looked up under the framework id android.R.id.title, so the layout must
        // declare it with that id. Its left button carries R.id.left_btn, which onClick uses to
        // close the screen.
        TitleBar titleBar = (TitleBar) findViewById(android.R.id.title);
        titleBar.setImgTitleVisible(false);
        titleBar.setTitleVisible(true);
        titleBar.mTitle.setTextColor(getResources().getColor(R.color.titlebar_text));
        titleBar.mLeftBtn.setOnClickListener(this);
        TextView verTextView = (TextView) findViewById(android.R.id.summary);
        // The version text is a literal, not read from the package info, so it must be edited by
        // hand when the release changes.
        String versionName = "V1.3.0.1090";
        verTextView.setText(versionName);
        TxvInstallLicense = (TextView) findViewById(R.id.install_license);
        // Wrapping the string resource in <u> tags and parsing it with Html.fromHtml is what draws
        // the underline, signalling that the text is clickable; the other three links repeat the
        // same pattern.
        TxvInstallLicense.setText(Html.fromHtml("<u>" + getResources().getString(R.string.install_license_text) + "</u>"));
        TxvInstallLicense.setOnClickListener(this);
        TxvCloudSecurity = (TextView) findViewById(R.id.cloud_security);
        TxvCloudSecurity.setText(Html.fromHtml("<u>" + getResources().getString(R.string.cloud_security_text) + "</u>"));
        TxvCloudSecurity.setOnClickListener(this);
        TxvPlanContent = (TextView) findViewById(R.id.plan_content);
        TxvPlanContent.setText(Html.fromHtml("<u>" + getResources().getString(R.string.plan_content_text) + "</u>"));
        TxvPlanContent.setOnClickListener(this);
        TxvPrivacyAgreement = (TextView) findViewById(R.id.privacy_agreement);
        TxvPrivacyAgreement.setText(Html.fromHtml("<u>" + getResources().getString(R.string.privacy_agreement_text) + "</u>"));
        TxvPrivacyAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each link id maps to its own help page URL; ids not listed fall through to default and
        // do nothing.
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.install_license:
            // startActivity throws ActivityNotFoundException when no app handles a VIEW intent for
            // an http URI; the empty catch keeps that from crashing the screen, and the click
            // simply has no visible effect.
            try {
                Uri content_url = Uri.parse("http://help.example/help/mkiller/privacy/sr.html");
                Intent xintent = new Intent("android.intent.action.VIEW", content_url);
                startActivity(xintent);
            } catch (Exception e) {
            }

            break;
        case R.id.cloud_security:
            try {
                Uri content_url = Uri.parse("http://help.example/help/mkiller/privacy/usage.html");
                Intent xintent = new Intent("android.intent.action.VIEW", content_url);
                startActivity(xintent);
            } catch (Exception e) {
            }

            break;
        case R.id.plan_content:
            try {
                Uri content_url = Uri.parse("http://help.example/help/mkiller/privacy/exp.html");
                Intent xintent = new Intent("android.intent.action.VIEW", content_url);
                startActivity(xintent);
            } catch (Exception e) {
            }
            break;
        case R.id.privacy_agreement:
            try {
                Uri content_url = Uri.parse("http://help.example/help/mkiller/privacy/pp.html");
                Intent xintent = new Intent("android.intent.action.VIEW", content_url);
                startActivity(xintent);
            } catch (Exception e) {
            }
            break;
        default:
            break;
        }

    }
}
