/*
 * BaseBean under another name: status, notice and a plain string info, nothing more.
 */
package com.oblato.mangguo.Bean;

public class TixianBean extends BaseBean {
}
