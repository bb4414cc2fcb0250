/*
 * Adds nothing to BaseBean, so this response is read as status, notice and a string info.
 */
package com.oblato.mangguo.Bean;

public class DingDanLuRuBean extends BaseBean {
}
