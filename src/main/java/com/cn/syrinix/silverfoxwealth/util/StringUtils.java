/*
 * Static text helpers for display: number, money and date formatting; masking of phone and ID
 * numbers; pattern checks for phone and ID numbers; MD5 hex digests; start-of-day times; and
 * two-size text spans. Most methods return the input, an empty string or the current date on bad
 * input rather than throwing.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
	/**
	 * Eleven digits starting with 1, with a second digit from 3 to 9.
	 */
	private final static Pattern CELL_NUM = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Either 15 digits, or 17 digits followed by a digit or X/x.
	 */
	private final static Pattern ID_CARD = Pattern.compile("^\\d{15}$|^\\d{17}[\\dXx]$");

	public static boolean isEmpty(CharSequence input) {
		return input == null || input.length() == 0;
	}

	/**
	 * 去掉多余的 0：8.50 显示为 8.5，8.00 显示为 8
	 */
	public static String formatDoubleValue(double value) {
		// The value goes through float, then its shortest decimal string, is rounded half-up to 2
		// places and has trailing zeros removed: 8.505 gives 8.51 and 8.0 gives 8. toPlainString
		// keeps 10 as "10" instead of "1E+1".
		return new BigDecimal(String.valueOf((float) value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 的日期显示为 yyyy-MM-dd
	 */
	public static String formatStringDate(String date) {
		if (isEmpty(date))
			return "";
		// Keeps the first 10 characters, the date part; shorter text is returned as is.
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/**
	 * 毫秒数转为指定格式的日期
	 */
	public static String getFormatDate(String millis, String pattern) {
		try {
			// A null or non-numeric millis string raises NumberFormatException, which is turned
			// into an empty string.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static Date stringToDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			// On a parse failure this returns the current time, so callers cannot tell bad input
			// from now.
			return new Date();
		}
	}

	public static String dataFormt(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 手机号中间四位显示为 *：138****1234
	 */
	public static String hideCellNum(String cellNum) {
		// Strings shorter than 7 characters, and null, come back unchanged.
		if (cellNum == null || cellNum.length() < 7)
			return cellNum;
		// "13812345678" becomes "138****5678".
		return cellNum.substring(0, 3) + "****" + cellNum.substring(cellNum.length() - 4);
	}

	/**
	 * 身份证号只显示首尾各四位
	 */
	public static String hideIdcard(String idcard) {
		if (idcard == null || idcard.length() < 8)
			return idcard;
		StringBuilder sb = new StringBuilder(idcard.substring(0, 4));
		// One star per middle character: 18 characters give 4 + 10 stars + 4; exactly 8 characters
		// gives no stars.
		for (int i = 8; i < idcard.length(); i++)
			sb.append('*');
		return sb.append(idcard.substring(idcard.length() - 4)).toString();
	}

	public static boolean matchCellNum(String cellNum) {
		return cellNum != null && CELL_NUM.matcher(cellNum).matches();
	}

	public static boolean matchIdCard(String idcard) {
		return idcard != null && ID_CARD.matcher(idcard).matches();
	}

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String md5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, comes out as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * now 所在那一天的零点（本地时间）
	 */
	public static long getTodayMinTimeMillis(long now) {
		// Uses the default time zone, so the midnight depends on the device setting.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 金额加千分位：12345 显示为 12,345
	 */
	public static String formatMoneyAmount(String amount) {
		try {
			// Groups by thousands with up to two decimals: "12345.678" gives "12,345.68".
			return new DecimalFormat(",##0.##").format(new BigDecimal(amount));
		} catch (NumberFormatException e) {
			// Non-numeric text is returned unchanged.
			return amount;
		}
	}

	/**
	 * yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String changeTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
		} catch (ParseException e) {
			// Text not in the compact digit form is returned unchanged.
			return time;
		}
	}

	/**
	 * [s1, e1) 用大号字，[s2, e2) 用小号字
	 */
	public static void setDifferentSizeText(Context context, TextView textView, String text, int s1, int e1, int s2, int e2) {
		SpannableString span = new SpannableString(text);
		// Span indexes must lie within text; out-of-range values make setSpan throw.
		span.setSpan(new AbsoluteSizeSpan(sp(context, 24)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(sp(context, 14)), s2, e2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	private static int sp(Context context, float sp) {
		// Converts sp to pixels for the current display and truncates to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
