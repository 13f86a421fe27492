/*
 * Shows the app's local files in two tabs, VCF first and PDF second, each backed by its own
 * fragment inside a FragmentTabHost. The starting tab comes from the intent's key_index extra.
 * TabIconListener switches the pressed and normal icon images whenever the current tab changes.
 * The back icon just finishes the activity.
 */
package com.cyvaria.fastbackup.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import app.backup.ui.PdfFilesFragment;
import app.backup.ui.VcfFilesFragment;
import common.core.data.contacts.util.ContactLoader;

import com.cyvaria.contactbackup.R;

public class LocalfileTabsActivity extends AppCompatActivity {
    public RelativeLayout pdfTabView, vcfTabView;
    public FragmentTabHost tabHost;

    public int selectedTab = 0;
    public ImageView backIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localfile_tabs);

        TextView tv = (TextView) findViewById(R.id.txt);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        backIcon = (ImageView) findViewById(R.id.iv_back);

        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab. The tab fragments are placed in the realtabcontent
        // container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Defaults to 0, the VCF tab, when the extra is missing; 1 opens the PDF tab.
        selectedTab = getIntent().getIntExtra("key_index", 0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so each layout can serve as a tab indicator. TabIconListener
        // later reaches the icons through these two fields.
        vcfTabView = (RelativeLayout) inflater.inflate(R.layout.tabspec_vcf, null);
        pdfTabView = (RelativeLayout) inflater.inflate(R.layout.tabspec_pdf, null);

        tabHost.addTab(tabHost.newTabSpec("VCF Files").setIndicator(vcfTabView), VcfFilesFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("PDF Files").setIndicator(pdfTabView), PdfFilesFragment.class, null);

        // The listener is attached before this call, so opening on the PDF tab runs
        // TabIconListener. Opening on the VCF tab keeps the tab layouts' icons, which mark it.
        tabHost.setOnTabChangedListener(new TabIconListener());
        tabHost.setCurrentTab(selectedTab);

        // Tab image size
        ImageView pdfTabImage = (ImageView) pdfTabView.findViewById(R.id.tvTitle);
        // Both tab icons get the same layout params from ContactLoader.createLayoutParams with 460
        // and 177.
        pdfTabImage.setLayoutParams(ContactLoader.createLayoutParams(this, 460, 177));

        ImageView vcfTabImage = (ImageView) vcfTabView.findViewById(R.id.tvTitle);
        vcfTabImage.setLayoutParams(ContactLoader.createLayoutParams(this, 460, 177));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A non-static inner class, so it can reach tabHost and both tab views. Index 0 shows the
     * pressed VCF icon; any other index shows the pressed PDF icon.
     */
    public class TabIconListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {

            if (tabHost.getCurrentTab() == 0) {
                ((ImageView) vcfTabView.findViewById(R.id.tvTitle)).setImageResource(R.drawable.tab_press_vcf);
                ((ImageView) pdfTabView.findViewById(R.id.tvTitle)).setImageResource(R.drawable.tab_pdf);
            } else {
                ((ImageView) vcfTabView.findViewById(R.id.tvTitle)).setImageResource(R.drawable.tab_vcf);
                ((ImageView) pdfTabView.findViewById(R.id.tvTitle)).setImageResource(R.drawable.tab_press_pdf);
            }
        }
    }
}
