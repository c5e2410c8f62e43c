/*
 * Formats prices as text and does price arithmetic on numeric strings through BigDecimal. Empty
 * input makes the Algorithm methods return "" (or "0.00" / "0" for two of the multiply variants),
 * while unparseable text throws NumberFormatException.
 */
package com.obvotra.glib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 价格格式化工具
 */
public class MoneyUtils {


    /**
     * 保留两位小数
     */
    public static String formatPrice(String price) {
        // Rounds half-even to two places and keeps a leading zero, e.g. "3.456" gives "3.46" and
        // ".5" gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String s = decimalFormat.format(Double.valueOf(price));
        return s;
    }

    public static String formatPrice(double price) {
        // Values between 0 and 1 bypass DecimalFormat and use the double's own text, padding a
        // single decimal: 0.5 gives "0.50", while longer text is rounded to two places: 0.123 gives "0.12".
        if (price > 0 && price < 1) {
            String s = String.valueOf(price);
            if (s.contains(".") && s.substring(s.indexOf(".") + 1, s.length()).length() <= 1) {
                s = String.format("%s%s", price, 0);
            } else {
                s = new DecimalFormat("0.00").format(price);
            }
            return s;
        } else if (price <= 0.00)
            return "0.00";
        // Values of 1 and above get thousands grouping and are truncated rather than rounded:
        // 1234.567 gives "1,234.56".
        DecimalFormat df = new DecimalFormat("#,###.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        return String.format("%s", df.format(price));
    }

    /**
     * 加减乘除
     */
    public static class Algorithm {

        /**
         * 加法
         *
         * @return 2位小数字
         */
        public static String add(String v1, String v2) {
            if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
                return "";
            }
            // Parsing through double makes BigDecimal carry the binary expansion, e.g. 0.1 becomes
            // 0.1000000000000000055...; formatPrice then rounds the sum back to two places.
            double va = Double.parseDouble(v1);
            double vb = Double.parseDouble(v2);
            BigDecimal a = new BigDecimal(va);
            BigDecimal b = new BigDecimal(vb);
            return formatPrice(a.add(b).toString());
        }

        /**
         * 减法
         *
         * @return 2位小数字
         */
        public static String subtract(String v1, String v2) {
            if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
                return "";
            }
            // Unlike add, the strings are used as exact decimals.
            BigDecimal a = new BigDecimal(v1);
            BigDecimal b = new BigDecimal(v2);
            // Half-down rounding: "1.005" minus "0" gives "1.00".
            return a.subtract(b).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString();
        }

        /**
         * 乘法
         *
         * @return 2位小数
         */
        public static String multiply(String value1, String value2) {
            if (TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)) {
                return "0.00";
            }
            return multiply(value1, value2, 2);
        }
        /**
         * 乘法
         *
         * @return 2位小数
         */
        public static String multiply00(String value1, String value2) {
            if (TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)) {
                return "0";
            }

            // Whole results lose their decimals, e.g. "2" times "3" gives "6", while "1.25" times
            // "2" stays "2.50".
            return multiply(value1, value2, 2).replace(".00","");
        }

        /**
         * 乘法
         *
         * @return 2位小数
         */
        public static String multiply(String value1, String value2, int keepDecimal) {
            if (TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)) {
                return "";
            }
            // Both values go through double first, so the product uses binary approximations:
            // "1.005" times "1" rounds half-up to "1.00", because the double is slightly below
            // 1.005.
            BigDecimal a1 = new BigDecimal(Double.parseDouble(value1));
            BigDecimal b1 = new BigDecimal(Double.parseDouble(value2));
            return a1.multiply(b1).setScale(keepDecimal, BigDecimal.ROUND_HALF_UP).toString();
        }

        /**
         * 除法
         *
         * @return 2位小数字
         */
        public static String divide(String v1, String v2) {
            if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
                return "";
            }
            BigDecimal a = new BigDecimal(v1);
            BigDecimal b = new BigDecimal(v2);
            // Rounds half-up to two places, e.g. "1" divided by "3" gives "0.33"; a zero divisor
            // throws ArithmeticException.
            return a.divide(b, 2, BigDecimal.ROUND_HALF_UP).toString();
        }
    }
}
