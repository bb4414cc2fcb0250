/*
 * BaseBean unchanged: an int status, a notice and a string info.
 */
package com.oblato.mangguo.Bean;

public class GetCodeBean extends BaseBean {
}
