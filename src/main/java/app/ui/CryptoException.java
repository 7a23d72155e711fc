package app.ui;

public class CryptoException extends RuntimeException {
}
