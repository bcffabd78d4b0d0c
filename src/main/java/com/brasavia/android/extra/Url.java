/*
 * Opens a link tapped on an e-paper page and reports the click-through to analytics, tagged with
 * the page number, edition and date given to the constructor. handle first sends the analytics
 * event with the URL as received. It then adds a default protocol and opens the URL either in
 * InAppBrowser or through an external ACTION_VIEW intent, depending on the openLinksInAppBrowser
 * setup value.
 */
package com.brasavia.android.extra;

import android.content.Intent;
import android.net.Uri;

import com.commons.PSetup;
import com.library.utilities.StringUtils;
import com.brasavia.android.InAppBrowser;
import com.brasavia.android.BrasaVia;
import com.brasavia.android.module.analytics.GoogleAnalyticsModel;

/**
 * Open url
 * 
 */

public class Url extends ExtraHandler {
	private String _date = "";
	private String _edition = "";
	private String _pageNumber = "";

	public Url(String pageNumber, String edition, String date) {
		super();

		_date = date;
		_edition = edition;
		_pageNumber = pageNumber;
	}

	@Override
	public void handle(String url) {
		buildAnalytics(url);

		url = StringUtils.addProtocolDefault(url);

		try {
			// Only the exact string "1" selects the in-app browser; any other value, or null,
			// opens the link externally.
			if("1".equals(PSetup.getInstance().get("openLinksInAppBrowser"))) {
				Intent intent = new Intent(
						BrasaVia.getInstance().getApplicationContext(),
						InAppBrowser.class);
				intent.putExtra("URLTOLOAD", url);
				BrasaVia.getInstance().startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This branch decodes the URL before parsing it, while the in-app branch passes it
				// unchanged.
				intent.setData(Uri.parse(StringUtils.decode(url)));
				BrasaVia.getInstance().startActivity(intent);
			}
		} catch (Exception e) {
			// Failures such as no app being able to view the link are printed and then ignored.
			e.printStackTrace();
		}
	}

	@Override
	String getScreenPath(String url) {
		//dma = type/clickThroughs/<url clicked>/issue/edition/page/view/action
		return "/" + this.getDeviceType() + "/clickThroughs/" + url.replaceAll("/", "|") + "/" + _date + "/" + _edition + "/" + _pageNumber + "/fullpage/browse";
	}

	private void buildAnalytics(String url) {
		String screenName = getScreenPath(url);

		GoogleAnalyticsModel gaModel = new GoogleAnalyticsModel()
				.setValue("event", "epaper_page_clickthrough")
				.setValue("issue", _date)
				.setValue("edition", _edition)
				.setValue("page", _pageNumber)
				.setValue("url", url.replaceAll("/", "|"))
				.setValue("action", "page_clickthrough")
				.setValue("screen", screenName);

		this.sendAnalytics(BrasaVia.getInstance(), screenName, gaModel);
	}
}
