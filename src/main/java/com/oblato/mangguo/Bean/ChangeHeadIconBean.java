/*
 * Response model with only BaseBean's fields: status, notice and a string info.
 */
package com.oblato.mangguo.Bean;

public class ChangeHeadIconBean extends BaseBean {
}
