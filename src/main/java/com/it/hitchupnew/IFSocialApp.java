package com.it.hitchupnew;

/**
 * Marks the classes that work with the social networks (Facebook, Twitter) and the push/chat
 * services. No member of it is read.
 */
public interface IFSocialApp {
}
