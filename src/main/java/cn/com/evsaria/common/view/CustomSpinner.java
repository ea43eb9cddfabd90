/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.evsaria.common.view;

public class CustomSpinner {
}
