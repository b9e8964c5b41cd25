/*
 * Empty injectable singleton with no members, only a private constructor.
 */
package com.zalvitia;

import jakarta.inject.Singleton;

@Singleton
public class FileLoader {
    private FileLoader() {}
}
