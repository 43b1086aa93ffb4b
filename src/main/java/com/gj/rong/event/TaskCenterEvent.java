package com.gj.rong.event;

/**
 * The chat asks for the task centre page.
 */
public class TaskCenterEvent {
}
