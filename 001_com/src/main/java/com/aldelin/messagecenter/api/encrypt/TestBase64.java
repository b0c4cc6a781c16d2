/*
 * Round-trips a sample string through the sun.misc Base64 encoder and decoder using UTF-8 and
 * prints both forms, then decodes a fixed Base64 string as UTF-8 and prints it; any error is
 * printed, not thrown.
 */
package com.aldelin.messagecenter.api.encrypt;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class TestBase64 {
	public static void main(String[] args) {
		String aa = "老客戶的撒發aaaaa";

		try {
			String bb = new BASE64Encoder().encode(aa.getBytes("utf-8"));
			String cc = new String(new BASE64Decoder().decodeBuffer(bb), "utf-8");

			System.out.println(bb);
			System.out.println(cc);
			
			System.out.println(new BASE64Encoder().encode(aa.getBytes("utf-8")));
			String ss = "K0F+KsMtVYV+JRzpK8XCsWvrP1o5k4RLHFoQoiC35HheJ+vZI8o09E9YyIMEBlDijkEr6/nh1sp4N3Djlry3jbS2AmHY+poQvd2KJ893ri+zmDW+HJESJygV8XlqMEbBGz9z5lT8fjnApSg0X8pA8PjI8/d81l6R565h15hdg8s="; 
			System.out.println(new String(new BASE64Decoder().decodeBuffer(ss), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
