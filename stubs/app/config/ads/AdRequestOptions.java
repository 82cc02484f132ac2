// A plain stand-in: the options handed to the house-ad loader (none are used, since no ad server answers here).
package app.config.ads;

public class AdRequestOptions {
}
