package _360Security;

/**
 * One rule of a cloud verdict's extra INI data (see ExtIniBundle).
 */
public class ExtIniRule {
}
