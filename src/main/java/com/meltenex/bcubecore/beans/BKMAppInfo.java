package com.meltenex.bcubecore.beans;

/**
 * Base bean of the application info that the content service sends (app.json).
 */
public class BKMAppInfo {
}
