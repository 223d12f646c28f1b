package common;

/**
 * Base of the certificates held in this process.
 */
public abstract class CertDataStub implements CertData {}
