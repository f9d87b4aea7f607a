/*
 * Marks the start of a stage with only the inherited check time and notification flag.
 */
package com.velraria.entities.domains.status;

public class StatusStageStart extends BaseStatusEntity {

    public StatusStageStart() {
    }
}
