/*
 * Holds a profile update for one user, filled from a JSON object by parseJson and then merged into
 * a UserModel by updateUserInfo. parseJson has to run first, because it sets the private uid that
 * gates the merge and the two avatar fields that nothing else sets. The merge mostly copies only
 * non-empty strings and non-zero numbers, so unset values leave the model's existing data in
 * place.
 */
package com.quaviro.starapp.entity;

import com.quaviro.starapp.database.UserModel;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

public class AccountUpdateInfo {
	/**
	 * Distinct codes 1 to 10, one for each profile attribute the constant names.
	 */
	public static final int TYPE_NICK = 1;
	public static final int TYPE_AVATAR = 2;
	public static final int TYPE_INTRO = 3;
	public static final int TYPE_GENDER = 4;
	public static final int TYPE_BIRTH = 5;
	public static final int TYPE_LOCATION = 6;
	public static final int TYPE_ASTRO = 7;
	public static final int TYPE_BACKIMG = 8;
	public static final int TYPE_FANCLUB = 9;
	public static final int TYPE_PHONE = 10;

	private long uid;
	public String nick;
	public String intro;
	public String gender;
	public String birthday;
	private String l_avatar;
	public String bgImage;
	public String bgImageId;
	public String astro;
	public String fanclub;
	/**
	 * Stays -1 until parseJson runs; parseJson then stores optInt's 0 when the key is missing,
	 * replacing it.
	 */
	public int fanclubId = -1;
	public String wallBgImage;
	public String wallBgImageId;
	public int fanTicket;
	public int webCredit;
	public int totalMarks;
	public int verifiedType;
	public int webCreditToday;
	public int creditToady;
	public String url;
	public String posterPic;
	public String location;
	public String avatar;
	private String s_avatar;
	public long phone;

	public long getPhone() {
		return phone;
	}

	public void setPhone(long phone) {
		this.phone = phone;
	}

	public long getUid() {
		return uid;
	}

	/**
	 * A null object leaves every field as it was. Missing string keys become empty strings and
	 * missing numeric keys become 0, so an assigned field whose key is absent is reset rather than
	 * kept.
	 */
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			this.uid = jo.optLong("uid");
			this.nick = jo.optString("nickName");
			this.intro = jo.optString("description");
			this.gender = jo.optString("gender");
			this.birthday = jo.optString("birthday");
			this.location = jo.optString("location");
			this.s_avatar = jo.optString("smallAvatar");
			this.l_avatar = jo.optString("largeAvatar");
			this.bgImage = jo.optString("bgImage");
			this.bgImageId = jo.optString("bgImageId");
			this.astro = jo.optString("star");
			this.fanclub = jo.optString("fanclub");
			this.fanclubId = jo.optInt("fanclubId");
			this.wallBgImage = jo.optString("wallBgImage");
			this.wallBgImageId = jo.optString("wallBgImageId");
			this.fanTicket = jo.optInt("fanTicket");
			this.webCredit = jo.optInt("webCredit");
			this.totalMarks = jo.optInt("totalMarks");
			this.verifiedType = jo.optInt("verifiedType");
			this.webCreditToday = jo.optInt("webCreditToday");
			this.creditToady = jo.optInt("creditToady");
		}
	}

	/**
	 * Mutates and returns the same model, which comes back untouched when the uids differ. Zero
	 * acts as "no change" for the numbers: fanTicket 0 skips setFanTicket, so a stored 5 remains,
	 * and zero cannot be stored through this method.
	 */
	public UserModel updateUserInfo(UserModel model) {
		if (model.getUid() == uid) {
			if (!Utils.isEmpty(birthday)) {
				model.setBirthday(birthday);
			}
			if (!Utils.isEmpty(gender)) {
				model.setGender(gender);
			}
			if (!Utils.isEmpty(location)) {
				model.setLocation(location);
			}
			if (!Utils.isEmpty(nick)) {
				model.setNickName(nick);
			}
			if (!Utils.isEmpty(s_avatar)) {
				model.setS_avatar(s_avatar);
			}
			if (!Utils.isEmpty(l_avatar)) {
				model.setL_avatar(l_avatar);
			}
			if (!Utils.isEmpty(bgImage)) {
				model.setBgImage(bgImage);
			}
			if (!Utils.isEmpty(bgImageId)) {
				model.setBgImageId(bgImageId);
			}
			if (!Utils.isEmpty(astro)) {
				model.setAstro(astro);
			}
			// Only null-checked, so an empty fanclub from parseJson still replaces the model's
			// value.
			if (fanclub != null) {
				model.setFanclub(fanclub);
			}
			// fanclubId and the description are copied without any check.
			model.setFanclubId(fanclubId);
			model.setDescription(intro); // description may be null

			if (!Utils.isEmpty(wallBgImage)) {
				model.setWallBgImage(wallBgImage);
			}
			if (fanTicket != 0) {
				model.setFanTicket(fanTicket);
			}
			if (webCredit != 0) {
				model.setWebCredit(webCredit);
			}
			if (totalMarks != 0) {
				model.setTotalMarks(totalMarks);
			}
			if (verifiedType != 0) {
				model.setVerifiedType(verifiedType);
			}
			if (webCreditToday != 0) {
				model.setWebCreditToday(webCreditToday);
			}
			if (creditToady != 0) {
				model.setCreditToday(creditToady);
			}
			// posterPic and url are not assigned by parseJson; they reach the model only if a
			// caller set these public fields directly.
			if (!Utils.isEmpty(posterPic)) {
				model.setPosterPic(posterPic);
			}
			if (!Utils.isEmpty(url)) {
				model.setUrl(url);
			}
		}
		return model;
	}
}
