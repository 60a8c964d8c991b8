package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted (sticky) to create or remove the floating ball after its settings changed.
 */
public class InitFloatBallCommand {
}
