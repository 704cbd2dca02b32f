/*
 * Stand-in for the outside QR code library (package cn.bingoogolapple.qrcode), which no registry
 * serves. Only what the app uses.
 */
package cn.bingoogolapple.qrcode.core;

/**
 * Which codes the scanner decodes.
 */
public enum BarcodeType {
    ALL
}
