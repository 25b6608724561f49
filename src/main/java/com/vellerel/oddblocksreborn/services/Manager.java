/*
 * Contract for services that load and later release their resources.
 */
package com.vellerel.oddblocksreborn.services;

public interface Manager {

    public void loadResources();
    
    public void disposeResources();
    
}
