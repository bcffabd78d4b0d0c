/*
 * Shares an article (an Editorial) by email, through the system share sheet, or to Facebook,
 * Twitter or Reddit. share checks connectivity and the editorial, shows a progress dialog and
 * requests a share record from the URL built by getUrl. The JSON reply supplies a share id and
 * public link URLs. shareAction then picks the channel from the SHARE_ constant and builds the
 * text from setup templates and the editorial's title. The social channels record an analytics
 * event, then send the link to a matching installed app or, if none matches, to a browser.
 */
package com.brasavia.android.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.commons.Log;
import com.commons.PSetup;
import com.commons.SharedFunctions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.library.preferences.SPEnter2;
import com.library.utilities.StringUtils;
import com.library.utilities.Utils;
import com.brasavia.android.InAppBrowser;
import com.brasavia.android.module.analytics.GoogleAnalyticsModel;
import com.brasavia.android.module.object.Editorial;
import com.brasavia.android.util.ActionUtil;
import com.tecnaviaapplication.MainApplication;
import com.tecnaviaapplication.R;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;

import java.util.List;

public class Share {

	/**
	 * Channel codes for share(int); any other value makes shareAction do nothing once the request
	 * returns.
	 */
	public static final int SHARE_ALL = 0;
	public static final int SHARE_FACEBOOK = 1;
	public static final int SHARE_TWITTER = 2;
	public static final int SHARE_REDDIT = 3;
	public static final int SHARE_EMAIL = 4;

	/**
	 * Created on each share call and dismissed first in the request callback, whatever the status.
	 */
	private ProgressDialog progressDialog;

	/** activity that starts the share action
	 *
	 * */
	private Activity activity;

	/** editorial informations */
	private Editorial editorial;

	/** share type */
	private String shareType;

	/**
	 * Public methods
	 * **/
	public Share(Activity ac, Editorial edi, String type) {
		// shareType goes into the server request URL and is separate from the channel code passed
		// to share.
		activity = ac;
		editorial = edi;
		shareType = type;
	}

	public void share(final int type) {
		//verify connection
		if (!Utils.isNetworkAvailable(activity)) {
			showErrorConnection();
			return;
		}
		
		if (editorial == null) {
			showErrorSharing();
			return;
		}
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity
				.getString(R.string.msg_loading_message));
		progressDialog.show();

		AQuery aq = new AQuery(activity);
		String url = getUrl();
		
		Log.log("share url -> " + url);

		aq.ajax(url, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				progressDialog.dismiss();
				// Any non-200 status, and any exception while parsing or sharing, shows the
				// generic sharing error toast.
				if (status.getCode() != 200) {
					showErrorSharing();
				} else {
					try {
						shareAction(json, type);
					} catch (Exception e) {
						showErrorSharing();
					}
				}
			}
		});
	}

	/**
	 * Private methods
	 * */
	private void shareAction(String json, int type) {
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(json);

		JsonObject jsonObject = element.getAsJsonObject();
		// Missing keys become empty strings; only an empty shareid aborts, while an empty
		// publinkURL falls back inside getPubLink.
		String shareid = jsonObject.has("shareid") ? jsonObject.get("shareid")
				.getAsString() : "";
		String publinkURL = jsonObject.has("publinkURL") ? jsonObject.get(
				"publinkURL").getAsString() : "";
		String publinkShortURL = jsonObject.has("publinkShortURL") ? jsonObject
				.get("publinkShortURL").getAsString() : "";

		if (StringUtils.isStringNullOrEmpty(shareid)) {
			showErrorSharing();
			return;
		}
		try {
			// There is no default branch, so an unknown code ends silently.
			switch (type) {
			case SHARE_ALL:
				shareAll(getPubLink(publinkURL, publinkShortURL));
				break;
			case SHARE_FACEBOOK:
				shareWithFacebook(getPubLink(publinkURL, shareid));
				break;
			case SHARE_TWITTER:
				shareWithTwitter(getPubLink(publinkURL, publinkShortURL));
				break;
			case SHARE_REDDIT:
				shareWithReddit(getPubLink(publinkURL, shareid));
				break;
			case SHARE_EMAIL:
				shareWithEmail(getPubLink(publinkURL, shareid));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorSharing();
		}
	}

	private String getContent(String pubLink) {
		String text = PSetup.getInstance().get("emailContent");
		// The template may hold HTML: Jsoup keeps only its text, which is then decoded and has its
		// HTML entities unescaped; the result is laid out as text, newline, title, newline, link.
		text = StringEscapeUtils.unescapeHtml(StringUtils.decode(Jsoup.parse(text).text()));
		return text + "\n" + editorial.getTitle() + "\n" + pubLink;
	}

	private String formatTitle(String format) {
		// For example, "<title> - <papername>" becomes the article title, then " - ", then the
		// setup value na1.
		String title = StringUtils.decode(format);
		title = title.replace("<papername>", PSetup.getInstance().get("na1"));
		title = title.replace("<title>", editorial.getTitle());
		return title;
	}
	
	private String getTitleDefault() {
		return formatTitle(PSetup.getInstance().get("emailSubject"));
	}
	
	private String getTitleForTwitter(){
		return formatTitle(PSetup.getInstance().get("twitterText"));
	}

	private String getPubLink(String publinkURL, String shareid) {
		// publinkURL is used when it is non-empty; otherwise the link is built from the server
		// name plus "/publink.php?shareid=" and the second argument.
		return StringUtils.isStringNullOrEmpty(publinkURL) ? SharedFunctions
				.getServerNameWithDefaultProtocol(activity)
				+ "/publink.php?shareid=" + shareid : publinkURL;
	}

	public static Intent getEmailIntent(Context context, String content,
			String new_subject, String[] to) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");

		// Extras are added only for a non-empty content, subject or recipient list, so a null to
		// array leaves the recipient field unset.
		if (!StringUtils.isStringNullOrEmpty(content))
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		if (!StringUtils.isStringNullOrEmpty(new_subject))
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					new_subject);

		if (to != null && to.length > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		}

		Intent intent = Intent
				.createChooser(
						emailIntent,
						context != null ? context
								.getString(R.string.msg_send_email)
								: "Send email...");
		// NEW_TASK lets the chooser be started from a Context that is not an Activity; this public
		// static method accepts any Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void shareWithEmail(String pubLink) {
		// Unlike the social channels, email sends no analytics event.
		activity.startActivity(getEmailIntent(activity, getContent(pubLink), getTitleDefault(), null));
	}

	/**
	 * Dialog with all shares apps on phone
	 * */
	private void shareAll(String pubLink) {
		// No chooser wraps this intent, so the system resolver decides how the matching apps are
		// offered.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, getContent(pubLink));
		i.putExtra(Intent.EXTRA_SUBJECT, getTitleDefault());
		i.setType("text/plain");
		activity.startActivity(i);
	}

	private void shareWithFacebook(String pubLink) {
		// Title and link are encoded as query parameters; the whole URL is later sent as text to
		// the native app or opened as a page.
		String url = "http://www.facebook.com/sharer/sharer.php?t=";
		url += StringUtils.encode(getTitleDefault());
		url += "&u=" + StringUtils.encode(pubLink);
		shareWithNativeApp(url, "com.facebook", "facebook");
	}

	private void shareWithTwitter(String pubLink) {
		String url = "https://twitter.com/intent/tweet?text=";
		url += StringUtils.encode(getTitleForTwitter());
		url += "&url=" + StringUtils.encode(pubLink);
		shareWithNativeApp(url, "com.twitter", "twitter");
	}

	private void shareWithReddit(String pubLink) {
		String url = "http://reddit.com/submit?title=";
		url += StringUtils.encode(getTitleDefault());
		url += "&text=" + StringUtils.encode(getContent(pubLink));
		url += "&url=" + StringUtils.encode(pubLink);
		shareWithNativeApp(url, "com.reddit", "reddit");
	}

	private String getUrl() {
		String versionDir = PSetup.getInstance().get("versionDir");
		String userid = SPEnter2.getString(activity, "TAUID");
		String token = SPEnter2.getString(activity, "TOKEN");

		return ActionUtil.getActionShare(activity, versionDir, shareType,
				userid, token, editorial);
	}

	/**
	 * If the native app of the social network is installed, send the link to it,
	 * else open the link in the in-app browser or in an external browser
	 * */
	private void shareWithNativeApp(String url, String packageName,
			String socialNetwork) {

		sendAnalytics(socialNetwork);

		// A matching native app receives the web share URL as EXTRA_TEXT, not a separate title and
		// link.
		Intent intent = getNativeAppIntent(packageName);
		if (intent != null) {
			intent.putExtra(Intent.EXTRA_TEXT, url);
		} else if("1".equals(PSetup.getInstance().get("openLinksInAppBrowser"))) {
			intent = new Intent(activity, InAppBrowser.class);
			intent.putExtra("URLTOLOAD", url);
		} else {
			intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		}
		activity.startActivity(intent);
	}

	/**
	 * /pt/shares/facebook/1895/1/23/342542
	 */
	private void sendAnalytics(String platform) {
		// The numeric article id turned into text; it, the issue, edition, page and title must all
		// be non-empty, or no event is sent.
		String remp = String.valueOf(editorial.getXmlId());

		if (StringUtils.isStringNullOrEmpty(editorial.getIssue())
				|| StringUtils.isStringNullOrEmpty(editorial.getEdition())
				|| StringUtils.isStringNullOrEmpty(editorial.getPage())
				|| StringUtils.isStringNullOrEmpty(remp)
				|| StringUtils.isStringNullOrEmpty(editorial.getTitle())) {
			return;
		}

		try {
			String screenName = "/" + MainApplication.gaBreakout + "/shares/"
					+ platform + "/" + editorial.getIssue() + "/"
					+ editorial.getEdition() + "/" + editorial.getPage() + "/"
					+ remp;

			// remp is sent twice: encoded under "remp" and raw under "article_id".
			GoogleAnalyticsModel gaModel = new GoogleAnalyticsModel()
					.setValue("event", "epaper_share")
					.setValue("remp", StringUtils.encode(remp))
					.setValue("issue", editorial.getIssue())
					.setValue("edition", editorial.getEdition())
					.setValue("page", editorial.getPage())
					.setValue("article_id", remp)
					.setValue("title", editorial.getTitle())
					.setValue("platform", platform).setValue("action", "share")
					.setValue("screen", screenName);

			SharedFunctions.sendAnalyticsScreen(activity, screenName, gaModel);

		} catch (Exception e) {
			// Errors are printed and swallowed, so a failed report does not stop
			// shareWithNativeApp from starting the share.
			e.printStackTrace();
		}
	}

	private Intent getNativeAppIntent(String packageName) {
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		final PackageManager pm = activity.getPackageManager();
		// Lists every activity that accepts a plain-text ACTION_SEND.
		final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : matches) {
			// Prefix match on the lowercased package name: "com.twitter" matches, for example,
			// "com.twitter.android". The first match in query order wins, and the intent is pinned
			// to that package.
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					packageName)) {
				intent.setPackage(info.activityInfo.packageName);
				return intent;
			}
		}
		// null means no installed app matched, and the caller then falls back to a browser.
		return null;
	}

	private void showErrorSharing() {
		Toast.makeText(activity, R.string.error_sharing, Toast.LENGTH_SHORT)
				.show();
	}

	private void showErrorConnection() {
		Toast.makeText(activity, R.string.error_internet_connection,
				Toast.LENGTH_SHORT).show();
	}

}
