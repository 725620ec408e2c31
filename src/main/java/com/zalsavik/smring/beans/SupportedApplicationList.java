/*
 * Builds the fixed table of packages the app treats as supported, pairing each package name with a
 * string resource for its label and a drawable resource for its icon. The one instance is held in
 * SupportedApplications.ApplicationList, which is created once when that class is initialised.
 * SupportedApplications looks entries up by scanning this list in order and comparing package
 * names with String.equals. getApplicationIconRes and getApplicationLabelRes keep scanning to the
 * end, so a later entry for the same package overrides an earlier one, while isSupported stops at
 * the first match. Supporting another package means appending one more add call here with its
 * resources.
 */
package com.zalsavik.smring.beans;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SupportedApplications.SMApplicationInfo;

import java.util.ArrayList;

/**
 * This class implement the customize data structure (SMApplicationInfo)
 * for this application.
 * In order to adding a SMApplicationInfo into the ArrayList in the SupportedApplications,
 * you may need to edit this class.
 */
class SupportedApplicationList extends ArrayList<SMApplicationInfo> {

	/**
	 * ArrayList is Serializable, so a fixed id keeps the serialized form of this list stable
	 * instead of letting the runtime derive one from the class shape.
	 */
	private static final long serialVersionUID = 4646199544607752419L;
	
	/**
	 * Package-private, so it can only be constructed from within this package. Every entry is
	 * added in this constructor and nothing else in the class changes the list, but the result is
	 * still an ordinary mutable ArrayList.
	 */
	SupportedApplicationList() {
		super();
		// The first three entries use the package constants from SupportedApplications rather than
		// literals. That keeps the keys here identical to the strings that getAppIcon compares
		// against for its phone and SMS special cases, so changing a constant there changes the
		// key here too.
		this.add(new SMApplicationInfo(SupportedApplications.SYS_APP_PHONE, R.string.label_app_notifi_phone, R.drawable.app_icon_phone));
				
		// For the SMS entry, only SYS_APP_SMS is stored as the key. The other names in
		// SMS_PACKAGES are used by getAppIcon to find an icon, but are not themselves looked up in
		// this table.
		this.add(new SMApplicationInfo(SupportedApplications.SYS_APP_SMS, R.string.label_app_notifi_sms, R.drawable.app_icon_sms));
		this.add(new SMApplicationInfo(SupportedApplications.SYS_APP_EMAIL, R.string.label_app_notifi_emails, R.drawable.app_icon_email));
		// From here on, package names are literal strings. Matching is exact and case-sensitive,
		// so a key must be written exactly as callers pass it; for example, com.Slack further down
		// needs its capital S.
		this.add(new SMApplicationInfo("com.tencent.mm", R.string.label_app_notifi_wechat, R.drawable.app_icon_wechat));
		this.add(new SMApplicationInfo("com.tencent.mobileqq", R.string.label_app_notifi_qq, R.drawable.app_icon_qq));
		this.add(new SMApplicationInfo("com.linkedin.android", R.string.label_app_notifi_linkedin, R.drawable.app_icon_linkedin));

		this.add(new SMApplicationInfo("com.facebook.katana", R.string.label_app_notifi_facebook, R.drawable.app_icon_facebook));
		this.add(new SMApplicationInfo("com.twitter.android", R.string.label_app_notifi_twitter, R.drawable.app_icon_twitter));

		this.add(new SMApplicationInfo("com.skype.raider", R.string.label_app_notifi_skype, R.drawable.app_icon_skype));
		this.add(new SMApplicationInfo("com.whatsapp", R.string.label_app_notifi_whatsapp, R.drawable.app_icon_whatsapp));
		this.add(new SMApplicationInfo("com.facebook.orca", R.string.label_app_notifi_messenger, R.drawable.app_icon_messenger));

		this.add(new SMApplicationInfo("com.instagram.android", R.string.label_app_notifi_instagram, R.drawable.app_icon_instagram));
		this.add(new SMApplicationInfo("com.ubercab", R.string.label_app_notifi_uber, R.drawable.app_icon_uber));
		this.add(new SMApplicationInfo("com.sina.weibo", R.string.label_app_notifi_weibo, R.drawable.app_icon_weibo));
		this.add(new SMApplicationInfo("com.pinterest", R.string.label_app_notifi_pinterest, R.drawable.app_icon_pinterest));
		this.add(new SMApplicationInfo("com.tumblr", R.string.label_app_notifi_tumblr, R.drawable.app_icon_tumblr));
		this.add(new SMApplicationInfo("com.okcupid.okcupid", R.string.label_app_notifi_okcupid, R.drawable.app_icon_okcupid));
		this.add(new SMApplicationInfo("io.avocado.android", R.string.label_app_notifi_avocado, R.drawable.app_icon_avocado));
		this.add(new SMApplicationInfo("com.groupme.android", R.string.label_app_notifi_groupme, R.drawable.app_icon_groupme));
		this.add(new SMApplicationInfo("com.bbm", R.string.label_app_notifi_bbm, R.drawable.app_icon_bbm));
		this.add(new SMApplicationInfo("com.kakao.talk", R.string.label_app_notifi_kakaotalk, R.drawable.app_icon_kakaotalk));
		this.add(new SMApplicationInfo("kik.android", R.string.label_app_notifi_kik, R.drawable.app_icon_kik));
		this.add(new SMApplicationInfo("com.life360.android.safetymapd", R.string.label_app_notifi_life360, R.drawable.app_icon_life360));
		this.add(new SMApplicationInfo("jp.naver.line.android", R.string.label_app_notifi_line, R.drawable.app_icon_line));
		this.add(new SMApplicationInfo("com.textmeinc.textme", R.string.label_app_notifi_textme, R.drawable.app_icon_textme));
		this.add(new SMApplicationInfo("com.viber.voip", R.string.label_app_notifi_viber, R.drawable.app_icon_viber));
		this.add(new SMApplicationInfo("com.google.android.talk", R.string.label_app_notifi_hangouts, R.drawable.app_icon_hangouts));
		this.add(new SMApplicationInfo("com.google.android.apps.googlevoice", R.string.label_app_notifi_googlevoice, R.drawable.app_icon_googlevoice));
		this.add(new SMApplicationInfo("com.immomo.momo", R.string.label_app_notifi_momo, R.drawable.app_icon_momo));
		this.add(new SMApplicationInfo("com.upstartmobile.Cabulous", R.string.label_app_notifi_flywheel, R.drawable.app_icon_flywheel));
		this.add(new SMApplicationInfo("com.android.calendar", R.string.label_app_notifi_calendar, R.drawable.app_icon_calendar));
		this.add(new SMApplicationInfo("com.google.android.calendar", R.string.label_app_notifi_google_calendar, R.drawable.app_icon_google_calendar));
		this.add(new SMApplicationInfo("am.sunrise.android.calendar", R.string.label_app_notifi_sunrise, R.drawable.app_icon_sunrise));
		// Icons may be shared. This entry reuses the same app_icon_email drawable as the
		// SYS_APP_EMAIL entry, so getApplicationIconRes returns the same image for both packages
		// even though their labels differ.
		this.add(new SMApplicationInfo("com.google.android.email", R.string.label_app_notifi_google_email, R.drawable.app_icon_email));
		this.add(new SMApplicationInfo("com.google.android.gm", R.string.label_app_notifi_gm, R.drawable.app_icon_gm));
		this.add(new SMApplicationInfo("com.microsoft.office.outlook", R.string.label_app_notifi_outlook, R.drawable.app_icon_outlook));
		this.add(new SMApplicationInfo("com.google.android.apps.inbox", R.string.label_app_notifi_inbox, R.drawable.app_icon_inbox));
		this.add(new SMApplicationInfo("com.good.android.gfe", R.string.label_app_notifi_good, R.drawable.app_icon_good));
		this.add(new SMApplicationInfo("com.ebay.mobile", R.string.label_app_notifi_ebay, R.drawable.app_icon_ebay));
		this.add(new SMApplicationInfo("com.etsy.android", R.string.label_app_notifi_etsy, R.drawable.app_icon_etsy));
		this.add(new SMApplicationInfo("com.nap", R.string.label_app_notifi_net_a_porter, R.drawable.app_icon_net_a_porter));
		this.add(new SMApplicationInfo("com.gilt.android", R.string.label_app_notifi_gilt, R.drawable.app_icon_gilt));
		this.add(new SMApplicationInfo("com.poshmark.app", R.string.label_app_notifi_poshmark, R.drawable.app_icon_poshmark));
		this.add(new SMApplicationInfo("com.paypal.android.p2pmobile", R.string.label_app_notifi_paypal, R.drawable.app_icon_paypal));
		this.add(new SMApplicationInfo("com.mobileiron", R.string.label_app_notifi_mobileiron, R.drawable.app_icon_mobileiron));
		this.add(new SMApplicationInfo("com.eg.android.AlipayGphone", R.string.label_app_notifi_alipay, R.drawable.app_icon_alipay));
		this.add(new SMApplicationInfo("com.google.android.apps.shopping.express", R.string.label_app_notifi_google_express, R.drawable.app_icon_google_express));
		this.add(new SMApplicationInfo("com.myfitnesspal.android", R.string.label_app_notifi_myfitnesspal, R.drawable.app_icon_myfitnesspal));
		this.add(new SMApplicationInfo("com.mapmyfitness.android2", R.string.label_app_notifi_mapmyfitness, R.drawable.app_icon_mapmyfitness));
		this.add(new SMApplicationInfo("com.mapmyhike.android2", R.string.label_app_notifi_mapmyhike, R.drawable.app_icon_mapmyhike));
		this.add(new SMApplicationInfo("com.mapmyrun.android2", R.string.label_app_notifi_mapmyrun, R.drawable.app_icon_mapmyrun));
		this.add(new SMApplicationInfo("com.mapmywalk.android2", R.string.label_app_notifi_mapmywalk, R.drawable.app_icon_mapmywalk));
		this.add(new SMApplicationInfo("com.mapmyride.android2", R.string.label_app_notifi_mapmyride, R.drawable.app_icon_mapmyride));
		this.add(new SMApplicationInfo("com.fitbit.FitbitMobile", R.string.label_app_notifi_fitbit, R.drawable.app_icon_fitbit));
		this.add(new SMApplicationInfo("com.getsomeheadspace.android", R.string.label_app_notifi_headspace, R.drawable.app_icon_headspace));
		this.add(new SMApplicationInfo("com.fivemobile.thescore", R.string.label_app_notifi_thescore, R.drawable.app_icon_thescore));
		this.add(new SMApplicationInfo("com.hooks.android", R.string.label_app_notifi_hooks, R.drawable.app_icon_hooks));
		this.add(new SMApplicationInfo("co.vine.android", R.string.label_app_notifi_vine, R.drawable.app_icon_vine));
		this.add(new SMApplicationInfo("com.snapchat.android", R.string.label_app_notifi_snapchat, R.drawable.app_icon_snapchat));
		// Worked lookup: getApplicationIconRes("com.tinder") walks the whole list, matches only
		// this entry and returns app_icon_tinder. A package found nowhere in the list falls back
		// to R.drawable.icon and R.string.app_name, and isSupported returns false for it.
		this.add(new SMApplicationInfo("com.tinder", R.string.label_app_notifi_tinder, R.drawable.app_icon_tinder));
		this.add(new SMApplicationInfo("co.hinge.mobile.android", R.string.label_app_notifi_hinge, R.drawable.app_icon_hinge));
		this.add(new SMApplicationInfo("me.lyft.android", R.string.label_app_notifi_lyft, R.drawable.app_icon_lyft));
		this.add(new SMApplicationInfo("com.delta.mobile.android", R.string.label_app_notifi_fly_delta, R.drawable.app_icon_delta));
		this.add(new SMApplicationInfo("com.jetblue.JetBlueAndroid", R.string.label_app_notifi_jetblue, R.drawable.app_icon_jetblue));
		this.add(new SMApplicationInfo("com.airbnb.android", R.string.label_app_notifi_airbnb, R.drawable.app_icon_airbnb));
		this.add(new SMApplicationInfo("com.dropcam.android", R.string.label_app_notifi_dropcam, R.drawable.app_icon_dropcam));
		this.add(new SMApplicationInfo("com.jellolabs.spring.android", R.string.label_app_notifi_spring, R.drawable.app_icon_spring));
		this.add(new SMApplicationInfo("com.mint", R.string.label_app_notifi_mint, R.drawable.app_icon_mint));
		this.add(new SMApplicationInfo("com.nest.android", R.string.label_app_notifi_nest, R.drawable.app_icon_nest));
		this.add(new SMApplicationInfo("com.accuweather.android", R.string.label_app_notifi_accuweather, R.drawable.app_icon_accuweather));
		this.add(new SMApplicationInfo("com.bouqt.mypill", R.string.label_app_notifi_mypill, R.drawable.app_icon_mypill));
		this.add(new SMApplicationInfo("com.mapmydogwalk.android2", R.string.label_app_notifi_mapmydogwalk, R.drawable.app_icon_mapmydogwalk));
		this.add(new SMApplicationInfo("com.dexcom.follow", R.string.label_app_notifi_dexcomfollow, R.drawable.app_icon_dexcomfollow));
		this.add(new SMApplicationInfo("com.clue.android", R.string.label_app_notifi_clue, R.drawable.app_icon_clue));
		this.add(new SMApplicationInfo("com.venmo", R.string.label_app_notifi_venmo, R.drawable.app_icon_venmo));
		this.add(new SMApplicationInfo("com.Slack", R.string.label_app_notifi_slack, R.drawable.app_icon_slack));
		this.add(new SMApplicationInfo("com.ifountain.opsgenie", R.string.label_app_notifi_opsgenie, R.drawable.app_icon_opsgenie));

		// Every entry from here to the end passes app_icon_opsgenie as its icon.
		// getApplicationIconRes therefore returns that one drawable for all of these packages,
		// while each entry still names its own label resource.
		this.add(new SMApplicationInfo("com.bumble.app", R.string.label_app_notifi_bumble, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.p1.chompsms", R.string.label_app_notifi_chomp, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.classdojo.android", R.string.label_app_notifi_classdojo, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.goldenvoice.coachellafest", R.string.label_app_notifi_coachella, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.facebook.pages.app", R.string.label_app_notifi_opsgenie, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.glow.android", R.string.label_app_notifi_glow, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.google.android.apps.fitness", R.string.label_app_notifi_googlefit, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.google.android.googlequicksearchbox", R.string.label_app_notifi_googlenow, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.maple.paris", R.string.label_app_notifi_maple, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.myidealdoctor.patient", R.string.label_app_notifi_myidealdoctor, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.tobeamaster.mypillbox", R.string.label_app_notifi_mypillbox, R.drawable.app_icon_opsgenie));
		// This package string was already added earlier with a different icon. Because the icon
		// and label lookups do not break on a match, they return this later entry's resources,
		// whereas isSupported is satisfied by the earlier one. Removing or reordering either entry
		// changes which icon is shown.
		this.add(new SMApplicationInfo("com.nap", R.string.label_app_notifi_net_a_porter, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.ninefolders.hd3", R.string.label_app_notifi_nine, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.pagerduty.android", R.string.label_app_notifi_pagerduty, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.pushbullet.android", R.string.label_app_notifi_myidealdoctor, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("org.hovas.salesforce", R.string.label_app_notifi_salesforce1, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.etsy.android.soe", R.string.label_app_notifi_sellonetsy, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.shazam.encore.android", R.string.label_app_notifi_shazam, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.sec.healthdiary", R.string.label_app_notifi_shealth, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.melodis.midomiMusicIdentifier", R.string.label_app_notifi_soundhound, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.thuuz.mob", R.string.label_app_notifi_thuuz, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.nitrodesk.droid20.nitroid", R.string.label_app_notifi_touchdown, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.wearemothership.tubfish.waterin", R.string.label_app_notifi_waterin, R.drawable.app_icon_opsgenie));
		this.add(new SMApplicationInfo("com.mywickr.wickr2", R.string.label_app_notifi_wickrme, R.drawable.app_icon_opsgenie));
		// The last entry, bringing the list to 102 entries with one package repeated. Each lookup
		// in SupportedApplications is a linear walk over all of them, so appending entries makes
		// every lookup slightly longer but needs no other change.
		this.add(new SMApplicationInfo("com.yahoo.mobile.client.android.mail", R.string.label_app_notifi_yahoomail, R.drawable.app_icon_opsgenie));
	}
	
}
