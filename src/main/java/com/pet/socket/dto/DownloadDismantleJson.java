package com.pet.socket.dto;

/** The same payload as a pet-lost alarm: device, power, time. */
public class DownloadDismantleJson extends DownloadPetLoseJson {
}
