/*
 * Kinds of upload-level setting; PageEventTask builds the key DataUploadLevelPage from Page.
 */
package unnamed;

public enum UploadLevelType {
    Page
}
