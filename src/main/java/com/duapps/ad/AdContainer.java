package com.duapps.ad;

/**
 * A view that an ad can be bound into through AdItem.bindContainer.
 */
public interface AdContainer {
}
