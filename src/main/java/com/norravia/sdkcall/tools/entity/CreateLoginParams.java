package com.norravia.sdkcall.tools.entity;

/**
 * Reply of the platforms' create-login and re-link calls; the same fields as DeviceCrateEntity.
 */
public class CreateLoginParams extends DeviceCrateEntity {
}
