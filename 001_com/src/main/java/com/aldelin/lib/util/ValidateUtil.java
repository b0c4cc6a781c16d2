/*
 * Validates form input (names, phone numbers, business licences, e-mail, IP addresses and 15- or
 * 18-character ID card numbers) and reads sex, birthday and age from ID numbers. Three result
 * styles exist side by side. Result methods call setError and return the Result. Context methods
 * show a Toast through ToastUtils and return false on failure. String methods return an empty
 * string when valid, or the message text when not. findRegex fails on any partial match, while
 * matchesRegex needs the whole string to match.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.lib.util.constant.ValidateConstant;
import com.aldelin.lib.util.entity.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

	/**
	 * A name shorter than two characters after trimming fails first. Otherwise one ASCII or
	 * full-width punctuation character found anywhere sets the special-character error. A Result
	 * that passes both checks is returned without setError.
	 */
	public static Result validatePersonName(String name) {
		Result result = new Result();
		if (TextUtils.isEmpty(name) || (name.trim().length() < 2)) {
			result.setError(R.string.name_illegal);
			return result;
		}
		Pattern p = Pattern
				.compile("[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		Matcher m = p.matcher(name);
		if (m.find()) {
			result.setError(R.string.name_specialCharacteriLlegal);
		}
		return result;
	}

	public static Result validateSpecialChar(String str) {
		Result result = new Result();
		Pattern p = Pattern
				.compile("[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		// Uses find, so a single forbidden character anywhere fails the whole string.
		Matcher m = p.matcher(str);
		if (m.find()) {
			result.setError(R.string.specialCharacterIllegal);
		}
		return result;
	}

	public static Result validateMobile(String mobile) {
		Result result = new Result();
		// Null or empty input passes. Only the length is tested, not the characters. For example,
		// "1234567" (7 characters) passes and "123456" fails.
		if (!TextUtils.isEmpty(mobile)) {
			int lengthNum = mobile.length();
			if (lengthNum != 11 && lengthNum != 7 && lengthNum != 8
					&& lengthNum != 12) {
				result.setError(R.string.number_illegal);
				return result;
			}
		}
		return result;
	}

	public static Result validateTelephone(String mobile) {
		Result result = new Result();
		// Fails on null, on empty input, or on fewer than 8 characters after trimming. The
		// characters themselves are not checked.
		if ((TextUtils.isEmpty(mobile) || (mobile.trim().length() < 8))) {
			result.setError(R.string.phone_illegal);
			return result;
		}
		return result;
	}

	public static Result validateBusinessLicense(String busLicense) {
		Result result = new Result();
		if (!TextUtils.isEmpty(busLicense)) {
			int numLength = busLicense.trim().length();
			Pattern p = Pattern.compile("[A-Za-z0-9]*");
			Matcher m = p.matcher(busLicense);
			// The trimmed length must be 6 to 19, and the untrimmed string must be all letters and
			// digits. A value with surrounding spaces can pass the length test but still fails the
			// pattern.
			if (numLength < 20 && numLength > 5) {
				if (!m.matches()) {
					result.setError(R.string.business_license_illegal);
					return result;
				}
			}else{
				result.setError(R.string.business_license_illegal);
				return result;
			}
		}else{
			// Empty input gets a literal text error rather than a resource id.
			result.setError("工商执照号不能为空");
			return result;
		}
		return result;
	}

	/**
	 * Check whether it contains a string of characters of regular expression,
	 * and partial matching.
	 */
	private static boolean findRegex(String regex, CharSequence src) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(src);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Check whether the whole string matches the regular expression.
	 */
	private static boolean matchesRegex(String regex, CharSequence src) {
		return Pattern.matches(regex, src);
	}

	/**
	 * Check the string is not null and not blank.
	 */
	public static boolean validateString(String src) {
		if (src == null || src.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean validateMobileNumber(Context context,
			String mobileNum, boolean isRequired) {
		// Blank input fails only when isRequired is true; otherwise it passes.
		if (!ValidateUtil.validateString(mobileNum)) {
			if (isRequired) {
				ToastUtils.showToast(context, "手机号码为空");
				return false;
			} else {
				return true;
			}
		}
		boolean isCorrect = ValidateUtil.matchesRegex(
				ValidateConstant.REGEX_MOBILE_NUMBER, mobileNum);
		String info;

		if (!isCorrect) {
			info = ResourceUtils.getString(context, R.string.error_mobile);
			ToastUtils.showToast(context, info);
			return false;
		} else {
			// A value can match REGEX_MOBILE_NUMBER and still fail here unless it starts with 1
			// and is 11 characters after trimming. That case shows mobile_illegal instead of
			// error_mobile.
			if (mobileNum.startsWith("1") && mobileNum.trim().length() == 11) {
				return true;
			}
		}
		info = ResourceUtils.getString(context, R.string.mobile_illegal);
		ToastUtils.showToast(context, info);
		return false;
	}
	
	public static String getSexFromID(String idCard) {
		if (!ValidateUtil.validateString(idCard)) {
			return "";
		}

		String newIdCard = idCard.trim();
		// Blank input, or a trimmed length other than 15 or 18, returns an empty string. For
		// example, a 17th character of 4 gives 4 % 2 = 0, which returns 女.
		if (newIdCard.length() != 15 && newIdCard.length() != 18) {
			return "";
		}
		if (newIdCard.length() == 15 || newIdCard.length() == 18) {
			// The sex digit is the 17th character of an 18-character number and the last of a
			// 15-character one: odd is male, even is female. A non-digit there throws
			// NumberFormatException.
			int sexIndex = newIdCard.length() == 18 ? 16 : 14;
			CharSequence temp = newIdCard.subSequence(sexIndex, sexIndex + 1);
			int sex = Integer.parseInt(temp.toString()) % 2;
			return sex == 0 ? "女" : "男";
		}
		return "";
	}

	//身份证出年月日
	public static String getBirthdayFromIDCard(String idcard){
		// Null input returns null, while a trimmed length other than 15 or 18 returns an empty
		// string. The digits are sliced without being validated. For example, an 18-character
		// number with 19900102 at positions 7 to 14 gives "1990-01-02".
		String iDate = null;
		if(idcard!=null){
			idcard = idcard.trim();
			String year,month,day;
			if(idcard.length()==18){
				year = idcard.substring(6, 10);
				month = idcard.substring(10, 12);
				day = idcard.substring(12, 14);
			}else if(idcard.length()==15){
				year = "19"+idcard.substring(6, 8);
				month = idcard.substring(8, 10);
				day = idcard.substring(10, 12);
			}else{
				return "";
			}
			
			if (month.length() == 1){
				month = "0" + month;
			}
			if (day.length() == 1){
				day = "0" + day;
			}
			iDate = year + "-" + month + "-" + day;// yyyy-MM-dd
		}
		return iDate;
	}
	
	public static int getAgeByIdNum(String idNO) {
		// Null throws. Length 18 reads a four-digit year, while other lengths of at least 9 read
		// two digits assumed to be 19xx. Shorter input fails to parse and returns 0.
		int leh = idNO.length();
		String dates = "";
		if (leh == 18) {
			dates = idNO.substring(6, 10);
		} else if (leh >= 9) {
			dates = "19" + idNO.substring(6, 8);
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.CHINA);
		String nowDate = df.format(new Date());
		int u = 0;
		try {
			// The result is only the current year minus the sliced year, so month and day are
			// ignored.
			u = Integer.parseInt(nowDate) - Integer.parseInt(dates);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return u;
	}
	
	/**
	 * 验证身份证
	 * 
	 * @param isElderly
	 *            是否为老年人
	 */
	public static boolean validateIDCard(Context context, String idCard,
			boolean isElderly) {
		// Checks run in a fixed order and stop at the first failure, which shows a Toast: blank,
		// length, numeric body, last character, date pattern, date range, month, day, area code,
		// then elderly age. Number or parse exceptions inside the try blocks are printed, and
		// checking carries on with the later steps.
		String info;
		// 首先判断身份证号码是否为空
		if (!ValidateUtil.validateString(idCard)) {
			info = ResourceUtils.getString(context, R.string.idcard_empty);
			ToastUtils.showToast(context, info);
			return false;
		}
		idCard = idCard.trim();
		// 身份证号码长度只能是15或18
		if (idCard.length() != 15 && idCard.length() != 18) {
			info = ResourceUtils.getString(context, R.string.idcard_length);
			ToastUtils.showToast(context, info);
			return false;
		}

		// AI表示身份证号码前17位
		String ai = "", last = idCard.substring(idCard.length() - 1);
		if (idCard.length() == 18) {
			ai = idCard.substring(0, 17);
		} else if (idCard.length() == 15) {
			// 15位身份证号码前6位为地址码，之后6位为两位年份及月、日，
			// 在年份前补入19，转换为与18位号码前17位相同的格式
			ai = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		}
		// 首先检查ai是否是数字类型
		if (!ValidateUtil.validateNumeric(ai)) {
			info = ResourceUtils.getString(context,
					R.string.idcard_length_with_number);
			ToastUtils.showToast(context, info);
			return false;
		}

		// 18位身份证号码的最后一位只能是X或者数字
		if (!last.equals("X") && idCard.length() == 18
				&& !ValidateUtil.validateNumeric(last)) {

			info = ResourceUtils.getString(context, R.string.idcard_lastnum_wrong);
			ToastUtils.showToast(context, info);
			return false;
		}
		// 获取身份证的出生年月日
		String strYear = ai.substring(6, 10), strMonth = ai.substring(10, 12), strDay = ai
				.substring(12, 14);
		// 判断年月日格式是否合法
		String date = strYear + "-" + strMonth + "-" + strDay;
		if (!validateDate(date)) {
			info = ResourceUtils.getString(context, R.string.idcard_birthday_error);
			ToastUtils.showToast(context, info);
			return false;
		}

		// 验证年,月,日的合理性
		GregorianCalendar gc = new GregorianCalendar();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Rejects birth years more than 150 years back and birth dates after the current time.
			// SimpleDateFormat parses leniently by default, so an out-of-range month or day does
			// not throw here; the checks below handle them.
			if ((gc.get(Calendar.YEAR) - Integer.parseInt(strYear) > 150)
					|| (gc.getTime().getTime() - s.parse(date).getTime() < 0)) {
				info = ResourceUtils.getString(context, R.string.idcard_birthday_illegal);
				ToastUtils.showToast(context, info);
				return false;
			}
			if (Integer.parseInt(strMonth) > 12
					|| Integer.parseInt(strMonth) == 0) {
				info = ResourceUtils.getString(context, R.string.idcard_month_illegal);
				ToastUtils.showToast(context, info);
				return false;
			}
			if (Integer.parseInt(strDay) > 31 || Integer.parseInt(strDay) == 0) {
				info = ResourceUtils.getString(context, R.string.idcard_day_illegal);
				ToastUtils.showToast(context, info);
				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 判断地区码是否合法
		try {
			String code = ai.substring(0, 2);
			// The first two digits must be a key in S_CODE_SPARSE_ARRAY. A missing key returns
			// null and fails the check.
			if (ValidateConstant.S_CODE_SPARSE_ARRAY.get(Integer.parseInt(code)) == null) {
				info = ResourceUtils.getString(context, R.string.idcard_area_code_error);
				ToastUtils.showToast(context, info);

				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 判断老人年龄
		try {
			if (isElderly) {
				// Age is the difference in years only. Someone turning 60 later this year already
				// passes.
				if (gc.get(Calendar.YEAR) - Integer.parseInt(strYear) < 60) {
					info = ResourceUtils.getString(context,
							R.string.idcard_eldly_above_sixty);
					ToastUtils.showToast(context, info);
					return false;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 根据身份证验证育龄妇女年龄是否在15-49岁之间
	 */
	public static boolean validateNurturesWomen(Context context, String idCard) {
		GregorianCalendar gc = new GregorianCalendar();
		String strYear = "", ai = "";
		// Unlike validateIDCard, this neither trims nor validates its input. With a length other
		// than 15 or 18, ai stays empty and substring(6, 10) throws
		// StringIndexOutOfBoundsException.
		if (idCard.length() == 18) {
			ai = idCard.substring(0, 17);
		} else if (idCard.length() == 15) {
			ai = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		}
		strYear = ai.substring(6, 10);
		// Passes when the year difference is from 15 to 49 inclusive. Month and day are ignored.
		if (gc.get(Calendar.YEAR) - Integer.parseInt(strYear) >= 15
				&& gc.get(Calendar.YEAR) - Integer.parseInt(strYear) <= 49) {
			return true;
		} else {
			String info = "育龄妇女年龄必须是15-49岁之间！";
			ToastUtils.showToast(context, info);
			return false;
		}
	}

	/**
	 * Check the number is legal or not.
	 */
	private static boolean validateNumeric(String numericStr) {
		return matchesRegex(ValidateConstant.REGEX_NUMBER, numericStr);
	}

	/**
	 * Check the date is legal or not. date:yyyy-MM-dd
	 */
	public static boolean validateDate(String date) {
		return matchesRegex(ValidateConstant.REGEX_DATE, date);
	}

	public static boolean validatePersonName(Context context, String name) {
		// A blank name skips the length test. The special-character test then uses find with
		// REGEX_PERSON_NAME, so one match anywhere fails.
		if (ValidateUtil.validateString(name)) {
			if (name.trim().length() < 2) {
				String info = ResourceUtils.getString(context, R.string.name_illegal);
				ToastUtils.showToast(context, info);
				return false;
			}
		}
		// 判断不能含有特殊符号
		if (findRegex(ValidateConstant.REGEX_PERSON_NAME, name)) {
			String info = ResourceUtils.getString(context,
					R.string.name_person_specialCharacteriLlegal);
			ToastUtils.showToast(context, info);
			return false;
		}

		return true;
	}

	public static boolean validateMail(Context context, String mail, boolean isRequired) {
		if (!ValidateUtil.validateString(mail)) {
			if (isRequired) {
				ToastUtils.showToast(context, "邮箱为空");
				return false;
			} else {
				return true;
			}

		}
		// Handles required and optional input the same way as validateMobileNumber. A non-blank
		// value is matched untrimmed and must fully match REGEX_MAIL.
		if (!ValidateUtil.matchesRegex(ValidateConstant.REGEX_MAIL, mail)) {
			String info = ResourceUtils.getString(context, R.string.mail_illegal);
			ToastUtils.showToast(context, info);
			return false;
		}
		return true;
	}

	public static String validateIpAddress(Context context, String ipAddress) {
		String info = "";
		// Callers test the returned string for emptiness. The whole untrimmed string must match
		// REGEX_IP_ADDRESS.
		if (!ValidateUtil.matchesRegex(ValidateConstant.REGEX_IP_ADDRESS,
				ipAddress)) {
			info = ResourceUtils.getString(context, R.string.error_ip);
		}
		return info;
	}

	public static String validateBusinessLicense(Context context, String busLicense) {
		String info = "";
		// Blank input returns the empty string without any check.
		if (ValidateUtil.validateString(busLicense)) {
			int numLength = busLicense.trim().length();
			for (int i = 0; i <= numLength; i++) {
				if (numLength < 20 && numLength > 6) {
					if (ValidateUtil.matchesRegex(
							ValidateConstant.REGEX_BUSINESS_LICENSE, busLicense)) {
						info = ResourceUtils.getString(context,
								R.string.business_license_illegal);
					}
				} else {
					info = ResourceUtils.getString(context,
							R.string.business_license_illegal);
				}
			}
		}
		return info;
	}
}
