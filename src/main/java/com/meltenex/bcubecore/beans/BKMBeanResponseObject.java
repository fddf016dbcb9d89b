package com.meltenex.bcubecore.beans;

/**
 * Base bean of every object that a content service call answers.
 */
public class BKMBeanResponseObject {
}
