package com.drabeno.superphonecleaner.antivirus.manifest;

/**
 * Base class for manifest file name
 */
public class ManifestFileBase {

    /**
     * Public and mutable. getManifestFileName returns whatever value it holds at call time.
     */
    public String manifestFileName = "Manifest.xml";
}
