/*
 * A checked exception for internal errors that keeps the message and the underlying cause.
 */
package cn.galdatro.pkmbShop.exception;

/**
 * 描述：系统内部错误，如加密失败
 */
public class SystemException extends Exception {

    public SystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
