/*
 * Holds no job or resume details; subscribers learn only that a delivery happened.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after a resume was delivered for a job.
 */
public class ResumeDeliveredEvent {
    public ResumeDeliveredEvent() {
    }
}
