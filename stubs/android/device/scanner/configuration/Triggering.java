package android.device.scanner.configuration;

/** Stand-in for the Urovo platform SDK's scanner trigger modes: HOST, a scan started by software. */
public enum Triggering {
    HOST
}
