/*
 * Declares a class that has no fields, constructors or methods of its own.
 */
package cn.obvomex.expand.support;

public class BDLocationManage {

}
