package com.evtanix.store.model;

/**
 * Login result; the app only checks that one is present.
 */
public class ResLogin {
}
