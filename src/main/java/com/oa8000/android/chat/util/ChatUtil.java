/*
 * Loads emoticon groups from a plist asset into static maps, builds per-conversation storage paths
 * on external storage, and splits or decorates chat text. getPListXMLParser feeds getFaceMap,
 * which fills the per-group maps and points mapFace, mapChinese and mapEnglish at one group.
 * facePattern, checkFace and getURLContent read mapFace, so emoticons are recognized only after
 * getFaceMap has run with an existing group. checkEmail, checkPhoneNumber and checkFace are
 * chained in that order, each cutting the previous segments further through split. getURLContent
 * does not cut the text; it lays spans over one builder for display.
 */
package com.oa8000.android.chat.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.xml.plist.PListXMLParser;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天工具：表情映射、聊天文件目录、消息文本的邮箱/电话/网址/表情识别
 */
public class ChatUtil {

	/** 当前表情组：表情文字 → 表情图片资源ID（按配置文件中的顺序） */
	public static Map<String, Integer> mapFace;
	/** 当前表情组：图片名（smiley_n） → 中文表情文字 */
	public static Map<String, String> mapChinese;
	/** 当前表情组：图片名（smiley_n） → 英文表情文字 */
	public static Map<String, String> mapEnglish;

	/** 各表情组（face1、face2…）的映射 */
	public static Map<String, Map<String, Integer>> mapFaceSelect = new HashMap<String, Map<String, Integer>>();
	/**
	 * Keyed by the same group names as mapFaceSelect and filled in the same pass of getFaceMap, so
	 * after that call a group present in one of the three maps is present in the others.
	 */
	public static Map<String, Map<String, String>> mapChineseSelect = new HashMap<String, Map<String, String>>();
	public static Map<String, Map<String, String>> mapEnglisthSelect = new HashMap<String, Map<String, String>>();

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	/**
	 * Seven to twenty digits or hyphens that start and end with a digit, optionally after '+'. The
	 * lookarounds reject a match that touches another digit or a dot, so "010-12345678" matches
	 * but neither "12345" nor the digits of "3.1415926" do.
	 */
	private static final Pattern PHONE = Pattern.compile("(?<![\\d.])(\\+?\\d[\\d-]{5,18}\\d)(?![\\d.])");
	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-./?%&=#:~+@]+");

	/**
	 * Shared by every gainedNo call for the random suffix.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * 读取 assets 中的表情配置文件（plist 格式）
	 *
	 * @param context 上下文
	 * @param fileName 文件名，如 face-set1.ini
	 * @return 已解析的 parser
	 */
	public static PListXMLParser getPListXMLParser(Context context, String fileName) {
		// The parser is returned even when opening or parsing fails; the error is only printed, so
		// callers receive whatever state the parser holds.
		PListXMLParser parser = new PListXMLParser();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			parser.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally so the asset stream is released on both success and
			// failure; an error while closing is printed, not thrown.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return parser;
	}

	/**
	 * 由表情配置生成各表情组的映射，并把第 index 组设为当前组。
	 * 配置的根是 dict：key 为组名（face1、face2…），值为 array，每项是 dict {image, chinese, english}。
	 *
	 * @param parser 已解析的配置
	 * @param index 设为当前的组号
	 */
	@SuppressWarnings("unchecked")
	public static void getFaceMap(PListXMLParser parser, int index) {
		Object root = parser.getRoot();
		// With any root other than a Map, every static map is left untouched, including the three
		// current-group fields.
		if (!(root instanceof Map)) {
			return;
		}
		for (Map.Entry<String, Object> group : ((Map<String, Object>) root).entrySet()) {
			// A group whose value is not a List is skipped and gets no entry in any of the select
			// maps.
			if (!(group.getValue() instanceof List)) {
				continue;
			}
			// LinkedHashMap keeps the config order, and facePattern joins the keys in that order.
			Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();
			Map<String, String> chineseMap = new LinkedHashMap<String, String>();
			Map<String, String> englishMap = new LinkedHashMap<String, String>();
			for (Object item : (List<Object>) group.getValue()) {
				Map<String, Object> face = (Map<String, Object>) item;
				String image = String.valueOf(face.get("image"));
				String chinese = String.valueOf(face.get("chinese"));
				try {
					// The image name is looked up by reflection as a field of the generated
					// R.drawable class. A name with no such drawable throws, and the whole entry
					// is dropped from all three maps, which keeps them consistent.
					int id = R.drawable.class.getDeclaredField(image).getInt(null);
					// Keyed by the Chinese text. A duplicate text replaces the id but keeps the
					// position where it first appeared.
					faceMap.put(chinese, id);
					chineseMap.put(image, chinese);
					englishMap.put(image, String.valueOf(face.get("english")));
				} catch (Exception e) {
					// 没有对应图片的表情不使用
					e.printStackTrace();
				}
			}
			mapFaceSelect.put(group.getKey(), faceMap);
			mapChineseSelect.put(group.getKey(), chineseMap);
			mapEnglisthSelect.put(group.getKey(), englishMap);
		}
		// For example, index 2 reads group "face2". A missing group sets all three fields to null,
		// which makes facePattern return null and turns off emoticon handling.
		mapFace = mapFaceSelect.get("face" + index);
		mapChinese = mapChineseSelect.get("face" + index);
		mapEnglish = mapEnglisthSelect.get("face" + index);
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean checkSDCard() {
		// True only when external storage is mounted with write access; the read-only mounted
		// state does not count.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 与某人（或某群组）聊天的图片和声音的存放目录，不存在时创建
	 *
	 * @param id 对方ID或群组ID
	 */
	public static String getImageOrVoicPath(String id) {
		// The layout is external root, then APP_DIR_NAME, BASE_KEY, "chat", USER_ID and id, so
		// each logged-in user gets a separate folder per peer or group.
		String path = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY
				+ "/chat/" + App.USER_ID + "/" + id;
		File dir = new File(path);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; the path is returned either way.
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 最近录制的声音文件（聊天目录中最新的 .amr 文件），没有时为 null
	 *
	 * @param id 对方ID或群组ID
	 */
	public static String getAmrPathByChat(String id) {
		// listFiles returns null when the folder is missing or unreadable, which the check below
		// handles.
		File[] files = new File(getImageOrVoicPath(id)).listFiles();
		File newest = null;
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".amr")
						&& (newest == null || file.lastModified() >= newest.lastModified())) {
					newest = file;
				}
			}
		}
		return newest == null ? null : newest.getPath();
	}

	/**
	 * 声音文件的大小，文件不存在时为 0
	 *
	 * @param id 对方ID或群组ID
	 * @param fileName 聊天目录中的文件名，为 null 时取最近录制的声音文件
	 */
	public static long getAmrSizeByChat(String id, String fileName) {
		// A non-null fileName resolves inside the same conversation folder. A null fileName falls
		// back to the newest .amr file, and when there is no recording the size is 0.
		String path = fileName == null ? getAmrPathByChat(id) : getImageOrVoicPath(id) + "/" + fileName;
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 生成不重复的编号（时间 + 3位随机数），用作文件名
	 */
	public static String gainedNo() {
		// A 17-digit timestamp plus a number from 100 to 999 gives a 20-character string. Two
		// calls in the same millisecond differ only by one of 900 random suffixes.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (100 + RANDOM.nextInt(900));
	}

	/**
	 * 保存聊天图片的目录，不存在时创建
	 */
	public static String returnSaveImagePath() {
		// This folder is shared by all users and peers, unlike the folders from
		// getImageOrVoicPath.
		String path = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/chatImage";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 把文本拆成片段，邮箱地址单独成段
	 */
	public static List<String> checkEmail(String text) {
		List<String> list = new ArrayList<String>();
		// Null text is treated as empty. An empty text yields an empty list, because split adds
		// nothing for an empty segment.
		list.add(text == null ? "" : text);
		return split(list, EMAIL);
	}

	/**
	 * 再把电话号码拆成单独的片段
	 */
	public static List<String> checkPhoneNumber(List<String> list) {
		List<String> result = new ArrayList<String>();
		for (String text : list) {
			// A segment that is entirely an address is passed through whole, so the digits inside
			// it are not cut out as a phone number.
			if (EMAIL.matcher(text).matches()) {
				result.add(text);
				continue;
			}
			List<String> one = new ArrayList<String>();
			one.add(text);
			result.addAll(split(one, PHONE));
		}
		return result;
	}

	/**
	 * 再把当前表情组的表情文字拆成单独的片段
	 */
	public static List<String> checkFace(List<String> list) {
		// The pattern is rebuilt on each call from the current mapFace. When there are no faces,
		// the same list instance is returned unchanged.
		Pattern face = facePattern();
		return face == null ? list : split(list, face);
	}

	/**
	 * 显示消息文本：表情显示为图片，网址和邮箱可点击，电话号码点击后选择拨打、新建联系人、复制或添加到已有联系人
	 *
	 * @param textView 显示的控件
	 * @param context 上下文
	 * @param chatTalkActivity 聊天界面（表情图片、电话号码的处理）
	 * @param message 消息文本
	 */
	public static void getURLContent(TextView textView, final Context context, final ChatTalkActivity chatTalkActivity,
			String message) {
		SpannableStringBuilder builder = new SpannableStringBuilder(message == null ? "" : message);
		Matcher url = URL.matcher(builder);
		while (url.find()) {
			String link = url.group();
			builder.setSpan(new URLSpan(link.startsWith("www.") ? "http://" + link : link), url.start(), url.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Matcher email = EMAIL.matcher(builder);
		while (email.find()) {
			builder.setSpan(new URLSpan("mailto:" + email.group()), email.start(), email.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Matcher phone = PHONE.matcher(builder);
		while (phone.find()) {
			// A number candidate that overlaps any URLSpan from the link or email passes is
			// skipped, so digits inside links stay part of the link.
			if (builder.getSpans(phone.start(), phone.end(), URLSpan.class).length == 0) {
				builder.setSpan(new PhoneSpan(phone.group(), context, chatTalkActivity), phone.start(), phone.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		Pattern facePattern = facePattern();
		// chatTalkActivity must be non-null whenever emoticons are loaded, because it is
		// dereferenced here. A null imageGetter leaves the face text as plain text.
		if (facePattern != null && chatTalkActivity.imageGetter != null) {
			Matcher face = facePattern.matcher(builder);
			while (face.find()) {
				// The resource id goes to imageGetter as decimal text. The ImageSpan draws the
				// picture in place of the face text, and the characters remain in the builder.
				Drawable drawable = chatTalkActivity.imageGetter.getDrawable(String.valueOf(mapFace.get(face.group())));
				builder.setSpan(new ImageSpan(drawable), face.start(), face.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(builder);
		// Without LinkMovementMethod, the TextView does not pass taps to URLSpan or PhoneSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 电话号码：点击后弹出选择，所选项交给聊天界面的 handler
	 */
	private static class PhoneSpan extends ClickableSpan {
		private String number;
		private Context context;
		private ChatTalkActivity chatTalkActivity;

		PhoneSpan(String number, Context context, ChatTalkActivity chatTalkActivity) {
			this.number = number;
			this.context = context;
			this.chatTalkActivity = chatTalkActivity;
		}

		@Override
		public void onClick(View widget) {
			// The position of each entry in this array becomes the `which` index sent to the
			// handler, so reordering the array changes what arg1 means.
			String[] items = new String[] { context.getString(R.string.chatCall),
					context.getString(R.string.chatCreateContacter), context.getString(R.string.chatReplication),
					context.getString(R.string.chatAddConcact) };
			// The number is passed as the format argument of the title string.
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.chatTeleNumPossible, number))
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The choice is not acted on here. The activity's handler receives
							// what = SELECT_NUMBER_ITEM, arg1 = the item position from 0 to 3, and
							// obj = the number text.
							Message msg = chatTalkActivity.handler.obtainMessage();
							msg.what = chatTalkActivity.SELECT_NUMBER_ITEM;
							msg.arg1 = which;
							msg.obj = number;
							chatTalkActivity.handler.sendMessage(msg);
						}
					}).show();
		}
	}

	/**
	 * 当前表情组全部表情文字的正则，没有表情时为 null
	 */
	private static Pattern facePattern() {
		// Returning null is how checkFace and getURLContent learn that no emoticons are loaded.
		if (mapFace == null || mapFace.isEmpty()) {
			return null;
		}
		StringBuilder regex = new StringBuilder();
		for (String key : mapFace.keySet()) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Quoting makes characters such as brackets in a face text match literally.
			// Alternatives are tried in key order, so at one position an earlier key wins even
			// when a later key is longer.
			regex.append(Pattern.quote(key));
		}
		return Pattern.compile(regex.toString());
	}

	/**
	 * 把每个片段按正则再拆开，匹配部分单独成段
	 */
	private static List<String> split(List<String> list, Pattern pattern) {
		// For example, splitting "call 010-12345678 now" with PHONE gives "call ", "010-12345678"
		// and " now". Empty pieces are never added.
		List<String> result = new ArrayList<String>();
		for (String text : list) {
			Matcher matcher = pattern.matcher(text);
			int start = 0;
			while (matcher.find()) {
				// Text before the match is added only when it is non-empty.
				if (matcher.start() > start) {
					result.add(text.substring(start, matcher.start()));
				}
				result.add(matcher.group());
				start = matcher.end();
			}
			// Text after the last match, or the whole segment when nothing matched.
			if (start < text.length()) {
				result.add(text.substring(start));
			}
		}
		return result;
	}
}
