/*
 * Builds the server URL that asks for a share of one article, from the configured server address,
 * a version directory, the share type and the reader's credentials.
 */
package com.brasavia.android.util;

import android.content.Context;

import com.brasavia.android.module.object.Editorial;
import com.commons.SharedFunctions;
import com.library.utilities.StringUtils;

public class ActionUtil {

	/**
	 * The server's share request of the editorial:
	 * http://server/versionDir/share.php?type=..&userid=..&token=..&xmlid=..&issue=..&edition=..&page=..
	 */
	public static String getActionShare(Context context, String versionDir, String type,
			String userid, String token, Editorial editorial) {
		// Each string is UTF-8 URL-encoded, so none may be null; xmlId is an int and goes in as it
		// is. For example, type "a b" becomes type=a+b.
		return SharedFunctions.getServerNameWithDefaultProtocol(context) + "/" + versionDir
				+ "/share.php?type=" + StringUtils.encode(type)
				+ "&userid=" + StringUtils.encode(userid)
				+ "&token=" + StringUtils.encode(token)
				+ "&xmlid=" + editorial.getXmlId()
				+ "&issue=" + StringUtils.encode(editorial.getIssue())
				+ "&edition=" + StringUtils.encode(editorial.getEdition())
				+ "&page=" + StringUtils.encode(editorial.getPage());
	}
}
